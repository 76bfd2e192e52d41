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
                1 -> Ready
                // Value 2 must come from a NotReadyState, or the cast throws ClassCastException.
                2 -> NotReady((currentState as NotReadyState).reasons)
                3 -> Preparing
                5 -> Prepared
                // From value 7 upward a tracker is required; a null tracker throws
                // NullPointerException.
                7 -> Tracking(tracker!!)
                11 -> TrackingIdle(tracker!!)
                13 -> CheckingOut(tracker!!)
                17 -> Closing(tracker!!)
                // Closed also needs the tracker's trackerId to be non-null; only the ID is kept,
                // not the tracker.
                19 -> Closed(tracker!!.trackerId!!)
                else -> throw RuntimeException(
                    "Unexpected Journey State value ${currentState.value}",
                )
            }
    }
}
