package app.journey.state

import app.tracking.TrackingCoordinator
import app.tracking3.TrackerSettings
import com.zalririx.sdk.api.domains.Duration
import com.zalririx.sdk.api.services.tracking.JourneyTracking
import com.zalririx.sdk.api.services.tracking.Tracker
import motion.IdleReasonListener
import java.util.EnumSet

internal class TrackingIdleState(private val idleReasons: EnumSet<JourneyTracking.TrackingIdleReason>) :
    JourneyState(),
    HasTrackingIdleReasons {

    override fun getReasons(): EnumSet<JourneyTracking.TrackingIdleReason> = idleReasons

    private var idleListener: IdleReasonListener? = null

    @JvmField
    var tracker: Tracker? = null

    // Falls back to a default idle timeout of three minutes.
    private val idleTimeout: Duration
        get() = (tracker as TrackerSettings?)?.trackingIdleTimer ?: Duration.ofMillis(180_000L)

    /**
     * Tracking timers and any running idle timer are stopped first, so only one fresh idle timer
     * runs, e.g. 180000 ms when the tracker sets no idle timeout.
     */
    override fun activate() {
        super.activate()
        actions.unregisterPositionMonitor()
        actions.unregisterStationProvider()
        actions.removeCheckoutTask()
        // The idle timer: the tracker is closed if the journey is still idle when it runs out.
        actions.scheduleCheckoutTask(idleTimeout)
    }

    override fun notifyListener(journeyContext: TrackingCoordinator) {
        // Both the journey listener and the idle broadcast receive the same reasons; either may be
        // absent.
        journeyContext.journeyListener?.onTrackingIdle(journeyContext.tracker, idleReasons)
        idleListener?.onTrackingIdle(idleReasons)
    }

    override fun bind(journeyContext: TrackingCoordinator) {
        super.bind(journeyContext)
        // Must run before activate() so idleTimeout can read the tracker's idle timer.
        tracker = journeyContext.tracker
        idleListener = journeyContext.trackingIdleBroadcast
    }

    override val name: String = "TRACKING_IDLE"
    /**
     * Must stay TRACKING_IDLE to map to TrackingState.TrackingIdle in TrackingState.create.
     */
    override val value: Int
        get() = JourneyTracking.State.TRACKING_IDLE
}
