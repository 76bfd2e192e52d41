package app.draterio

import com.zalririx.sdk.api.domains.Instant
import com.zalririx.sdk.api.services.draterio.DrateRioAbortReason
import com.zalririx.sdk.api.services.draterio.DrateRioNotificationPayload

/**
 * Receives be-out lifecycle callbacks and notification payloads, and exposes tracking state
 * changes to registered listeners.
 */
interface DrateRioTrackingPort {
    fun addListener(listener: DrateRioStateListener)
    fun onDrateRioScheduled(at: Instant)
    fun onDrateRioDiagnostics(message: String)
    fun onDrateRioAborted(reason: DrateRioAbortReason)
    fun onDrateRioPerformed()

    fun onPollReceived(payload: DrateRioNotificationPayload)
    fun onPushReceived(payload: DrateRioNotificationPayload)
}
