/*
 * Raises the monitor to HIGH accuracy at most once per 10 minutes, measured on the device clock.
 * Each granted request posts a release that asks the monitor to refresh from its listeners 30
 * seconds later. lastRequestTime is the only state, read and written by start().
 */
package position.accuracy

import android.os.Handler
import position.PositionMonitor
import com.zalririx.sdk.api.domains.Instant
import com.zalririx.sdk.internal.domains.PositioningAccuracyLevel
import com.zalririx.sdk.internal.services.position.accuracy.BackgroundHighAccuracyStrategyName
import logging2.LogSink as LogService
import logging2.logInfo
import servertime.Clock

/**
 * The [AccuracyStrategy] for when automatic high accuracy requests are limited.
 */
internal class LimitedAccuracyStrategy(
    positionMonitor: PositionMonitor,
    handler: Handler,
    logService: LogService,
    private val deviceClock: Clock
) : AccuracyStrategy(positionMonitor, handler, logService) {

    companion object LimitedDefaults {
        // Minimum time between two HIGH accuracy requests
        const val highAccuracyInterval: Long = 10L * 60L * 1000L
    }

    override val strategyName = BackgroundHighAccuracyStrategyName.LIMITED

    /**
     * Null until the first granted request, so the first start() always requests HIGH.
     */
    private var lastRequestTime: Instant? = null

    override fun start() {
        // Elapsed time since the last grant, in ms, must reach 600000; a grant at 0 then start()
        // at 9 minutes gives 540000, which is paused, while at 10 minutes it requests again.
        val hasWaitTimeElapsed = lastRequestTime == null || lastRequestTime!!
            .durationTo(deviceClock.currentInstant())
            .toMillis() >= highAccuracyInterval

        if (hasWaitTimeElapsed) {
            logInfo(logService, "LimitedHighAccuracyStrategy", "will request HIGH accuracy")
            positionMonitor.setAccuracyLevel(PositioningAccuracyLevel.HIGH)
            // Falls back to the listeners' accuracy after 30 seconds
            handler.postDelayed({ releaseHighAccuracy() }, 30000L)
            // Only granted calls update this, so paused calls never push the next allowed request
            // further out.
            lastRequestTime = deviceClock.currentInstant()
        } else {
            logInfo(logService, "LimitedHighAccuracyStrategy", "HIGH accuracy requests paused")
        }
    }

    private fun releaseHighAccuracy() {
        logInfo(logService, "LimitedHighAccuracyStrategy", "will request highest positionListener accuracy")
        positionMonitor.refreshAccuracy()
    }
}
