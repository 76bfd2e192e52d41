package app.draterio

import app.journey.state.TrackingState
import com.zalririx.sdk.api.services.draterio.DrateRioNotificationPayload

/**
 * Inputs to the be-out state machine. All of them are handled one at a time under its lock.
 */
internal sealed class DrateRioEvent {
    data class NewStatus(val payload: DrateRioNotificationPayload) : DrateRioEvent()
    data class JourneyStateChanged(val journeyStateWithTracker: TrackingState) : DrateRioEvent()
    object TimerElapsed : DrateRioEvent()
    object AbortRequested : DrateRioEvent()
    object PollTick : DrateRioEvent()
}
