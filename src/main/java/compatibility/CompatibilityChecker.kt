package compatibility

import com.zalririx.sdk.internal.adapters.json.CompatibilityRest

/**
 * Checks whether this client version is still supported by the SDK's server.
 */
internal interface CompatibilityChecker {

    val currentCompatibility: CompatibilityRest

    fun getStatus(): CompatibilityRest

    fun check()

    fun clear()

    interface Listener {
        fun onCompatibilityResult(compatibilityRest: CompatibilityRest)
    }
}
