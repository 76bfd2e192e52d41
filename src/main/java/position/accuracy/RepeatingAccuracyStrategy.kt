/*
 * Raises the monitor to HIGH on every start() with no rate limit. Each call then posts its own
 * release to the handler, which refreshes the monitor's accuracy from its listeners after 60
 * seconds. Several calls within that window each schedule a separate refresh.
 */
package position.accuracy

import android.os.Handler
import position.PositionMonitor
import com.zalririx.sdk.internal.domains.PositioningAccuracyLevel
import com.zalririx.sdk.internal.services.position.accuracy.BackgroundHighAccuracyStrategyName
import logging2.LogSink as LogService
import logging2.logInfo

/**
 * The [AccuracyStrategy] for when automatic high accuracy requests are repeated.
 */
internal class RepeatingAccuracyStrategy(
    positionMonitor: PositionMonitor,
    handler: Handler,
    logService: LogService
) : AccuracyStrategy(positionMonitor, handler, logService) {
    companion object RepeatingDefaults

    override val strategyName get() = BackgroundHighAccuracyStrategyName.REPEATING

    override fun start() {
        logInfo(logService, "RepeatingHighAccuracyStrategy", "will request HIGH accuracy")
        positionMonitor.setAccuracyLevel(PositioningAccuracyLevel.HIGH)
        // Falls back to the listeners' accuracy after 60 seconds
        handler.postDelayed({ releaseHighAccuracy() }, 60000L)
    }

    /**
     * Runs on the handler's thread, not in start()'s call stack.
     */
    private fun releaseHighAccuracy() {
        logInfo(logService, "RepeatingHighAccuracyStrategy", "will request highest positionListener accuracy")
        positionMonitor.refreshAccuracy()
    }
}
