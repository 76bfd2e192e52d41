/*
 * The five inputs to the be-out state machine are a status payload, a journey state change, the
 * countdown timer firing, a user abort and a periodic poll tick.
 */
package app.draterio

import app.journey.state.TrackingState
import com.zalririx.sdk.api.services.draterio.BeOutNotificationPayload

/**
 * Inputs to the be-out state machine. All of them are handled one at a time under its lock.
 */
internal sealed class BeOutEvent {
    data class NewStatus(val payload: BeOutNotificationPayload) : BeOutEvent()
    data class JourneyStateChanged(val journeyStateWithTracker: TrackingState) : BeOutEvent()
    object TimerElapsed : BeOutEvent()
    object AbortRequested : BeOutEvent()
    object PollTick : BeOutEvent()
}
