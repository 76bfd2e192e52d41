/*
 * Strategy for when automatic HIGH accuracy is switched off. start() only writes a log line and
 * never touches the monitor or the handler.
 */
package position.accuracy

import android.os.Handler
import position.PositionMonitor
import com.zalririx.sdk.internal.services.position.accuracy.BackgroundHighAccuracyStrategyName
import logging2.LogSink as LogService
import logging2.logInfo

/**
 * The [AccuracyStrategy] for when automatic high accuracy requests are disabled.
 */
internal class DisabledAccuracyStrategy(
    positionMonitor: PositionMonitor,
    handler: Handler,
    logService: LogService
) : AccuracyStrategy(positionMonitor, handler, logService) {
    companion object DisabledDefaults

    override val strategyName = BackgroundHighAccuracyStrategyName.DISABLED

    /**
     * Makes no monitor call, so repeated calls change nothing beyond logging.
     */
    override fun start() {
        logInfo(logService, "DisabledHighAccuracyStrategy", "will not request high accuracy")
    }
}
