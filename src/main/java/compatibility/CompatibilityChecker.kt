/*
 * Contract for a compatibility check: check asks the server, listeners hear each result,
 * currentCompatibility and getStatus give the latest one, and clear resets it.
 */
package compatibility

import com.zalririx.sdk.internal.adapters.json.CompatibilityRest

/**
 * Checks whether this client version is still supported by the SDK's server.
 */
interface CompatibilityChecker {

    val currentCompatibility: CompatibilityRest

    fun getStatus(): CompatibilityRest

    fun check()

    fun clear()

    fun addListener(listener: Listener)

    interface Listener {
        fun onCompatibilityResult(compatibilityRest: CompatibilityRest)
    }
}
