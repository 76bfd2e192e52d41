/*
 * Maps a strategy name to a new strategy that shares one monitor, handler and log sink. Each call
 * builds a fresh object, so a limited strategy's last request time is not carried across calls.
 */
package position.accuracy

import android.os.Handler
import position.PositionMonitor
import com.zalririx.sdk.internal.services.position.accuracy.BackgroundHighAccuracyStrategyName
import logging2.LogSink as LogService
import servertime.SystemClock

internal class StrategyFactory(
    private val positionMonitor: PositionMonitor,
    private val handler: Handler,
    private val logService: LogService,
) {
    fun createStrategy(strategyName: BackgroundHighAccuracyStrategyName): AccuracyStrategy {
        // This when has no else, so every strategy name must have a branch here for the code to
        // compile.
        return when (strategyName) {
            // Only the limited strategy needs a clock, and it gets a new SystemClock each time.
            BackgroundHighAccuracyStrategyName.LIMITED -> LimitedAccuracyStrategy(
                positionMonitor,
                handler,
                logService,
                deviceClock = SystemClock(),
            )

            BackgroundHighAccuracyStrategyName.DISABLED -> DisabledAccuracyStrategy(positionMonitor, handler, logService)
            BackgroundHighAccuracyStrategyName.REPEATING -> RepeatingAccuracyStrategy(positionMonitor, handler, logService)
        }
    }
}
