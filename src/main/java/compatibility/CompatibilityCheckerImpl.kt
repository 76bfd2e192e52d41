/*
 * Each check sends one info request through TokenApi. Its callback stores the result in
 * currentCompatibility and then calls every listener with it, on whichever thread the callback
 * runs.
 */
package compatibility

import app.api.TokenApi
import com.zalririx.sdk.internal.adapters.https.model.ErrorResponseInternal
import com.zalririx.sdk.internal.adapters.https.model.HttpCallback
import com.zalririx.sdk.internal.adapters.json.CompatibilityRest
import com.zalririx.sdk.internal.adapters.json.InfoRest
import java.util.concurrent.CopyOnWriteArrayList
import logging2.LogSink
import logging2.logWarn

/**
 * Asks the SDK server how it rates this client version (its info call) and tells the listeners;
 * UNKNOWN until the first answer, ERROR when the call fails.
 */
class CompatibilityCheckerImpl(
    private val infoHttpAdapter: TokenApi,
    private val logService: LogSink
) : CompatibilityChecker {

    /**
     * Copy-on-write, so a listener added while a result is being delivered does not disturb that
     * loop. A listener added twice is called twice, and one added later does not receive earlier
     * results.
     */
    private val listeners = CopyOnWriteArrayList<CompatibilityChecker.Listener>()

    /**
     * Volatile because the HTTP callback writes it while other threads read it through getStatus.
     */
    @Volatile
    override var currentCompatibility: CompatibilityRest = CompatibilityRest.UNKNOWN
        private set

    override fun getStatus(): CompatibilityRest = currentCompatibility

    override fun check() {
        infoHttpAdapter.fetchInfo(object : HttpCallback<InfoRest?>() {
            override fun onSuccess(data: InfoRest?) {
                // A success with no body, or with no compatibility value, counts as UNKNOWN.
                update(data?.clientCompatibility ?: CompatibilityRest.UNKNOWN)
            }

            override fun onFailure(errorResponse: ErrorResponseInternal) {
                logService.logWarn(TAG, "compatibility check failed: ${errorResponse.message}")
                update(CompatibilityRest.ERROR)
            }
        })
    }

    override fun clear() {
        // Only resets the value; listeners are not told.
        currentCompatibility = CompatibilityRest.UNKNOWN
    }

    override fun addListener(listener: CompatibilityChecker.Listener) {
        listeners.add(listener)
    }

    private fun update(compatibility: CompatibilityRest) {
        currentCompatibility = compatibility
        listeners.forEach { it.onCompatibilityResult(compatibility) }
    }

    companion object {
        private const val TAG = "CompatibilityChecker"
    }
}
