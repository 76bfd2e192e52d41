package app.journey.state

import app.tracking3.TrackerSettings
import com.zalririx.sdk.api.services.tracking.JourneyTracking
import com.zalririx.sdk.api.services.tracking.domain.TrackerId

/**
 * The tracking state of a journey.
 */
sealed class TrackingState {

    /**
     * The current state means the journey is ready to be started.
     */
    object Ready : TrackingState()

    data class NotReady(val reasons: Set<JourneyTracking.NotReadyReason>) : TrackingState()

    /**
     * The current state means the journey is preparing to be started.
     */
    object Preparing : TrackingState()

    /**
     * The current state means everything has been setup
     */
    object Prepared : TrackingState()

    /**
     * The current state means the journey is being tracked.
     */
    data class Tracking(val tracker: TrackerSettings) : TrackingState()

    /**
     * A tracking state symbolising the tracking is idle.
     */
    data class TrackingIdle(private val tracker: TrackerSettings) : TrackingState()

    /**
     * The current state means the journey is currently checking out.
     */
    data class CheckingOut(private val tracker: TrackerSettings) : TrackingState()

    /**
     * The current state means the journey is being closed.
     */
    data class Closing(private val tracker: TrackerSettings) : TrackingState()

    /**
     * This state means the journey was terminated aka the Tracker is closed.
     * We do not keep the Tracker instance, but the tracker ID is kept.
     */
    data class Closed(private val trackerId: TrackerId) : TrackingState()

    /**
     * Values are primes except NotReady's 2; a state value missing from this mapping throws.
     */
    companion object {
        // Journey states are identified by their numeric value.
        @JvmStatic
        fun create(currentState: JourneyState, tracker: TrackerSettings?): TrackingState =
            when (currentState.value) {
                JourneyTracking.State.SYNC -> Ready
                // NOT_READY must come from a NotReadyState, or the cast throws ClassCastException.
                JourneyTracking.State.NOT_READY -> NotReady((currentState as NotReadyState).reasons)
                JourneyTracking.State.READY -> Preparing
                JourneyTracking.State.CHECKING_IN -> Prepared
                // From TRACKING upward a tracker is required; a null tracker throws
                // NullPointerException.
                JourneyTracking.State.TRACKING -> Tracking(tracker!!)
                JourneyTracking.State.TRACKING_IDLE -> TrackingIdle(tracker!!)
                JourneyTracking.State.CHECKING_OUT -> CheckingOut(tracker!!)
                JourneyTracking.State.CLOSING -> Closing(tracker!!)
                // Closed also needs the tracker's trackerId to be non-null; only the ID is kept,
                // not the tracker.
                JourneyTracking.State.CLOSED -> Closed(tracker!!.trackerId!!)
                else -> throw RuntimeException(
                    "Unexpected Journey State value ${currentState.value}",
                )
            }
    }
}
