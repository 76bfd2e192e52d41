/*
 * Base for strategies that decide when to raise the position monitor to HIGH accuracy. Subclasses
 * implement start() and use the shared monitor, handler and log sink. isAccuracyInsufficient lets
 * a caller test a fix against the current level.
 */
package position.accuracy

import android.os.Handler
import position.PositionMonitor
import com.zalririx.sdk.api.services.tracking.domain.TrackerState
import com.zalririx.sdk.internal.domains.PositioningAccuracyLevel
import com.zalririx.sdk.internal.domains.events.PositionEvent
import com.zalririx.sdk.internal.services.position.accuracy.BackgroundHighAccuracyStrategyName
import logging2.LogSink as LogService

internal abstract class AccuracyStrategy(
        protected val positionMonitor: PositionMonitor,
        protected val handler: Handler,
        protected val logService: LogService) {

    abstract val strategyName: BackgroundHighAccuracyStrategyName

    abstract fun start()

    /**
     * True only when the level is not HIGH, the tracker state is exactly TRACKING (null gives
     * false), and accuracy exceeds 1000; for example, 1200 while tracking gives true and 800 gives
     * false.
     */
    fun isAccuracyInsufficient(
        currentAccuracyLevel: PositioningAccuracyLevel,
        position: PositionEvent,
        trackerState: TrackerState?
    ): Boolean {
        return currentAccuracyLevel != PositioningAccuracyLevel.HIGH
                && trackerState == TrackerState.TRACKING
                && position.accuracy > thresholdFor(currentAccuracyLevel)
    }

    // Largest accuracy value still accepted for the given level
    private fun thresholdFor(currentAccuracyLevel: PositioningAccuracyLevel) = when (currentAccuracyLevel) {
        PositioningAccuracyLevel.HIGH -> 200.0f
        else -> 1000.0f
    }

    companion object HighAccuracyDefaults
}
