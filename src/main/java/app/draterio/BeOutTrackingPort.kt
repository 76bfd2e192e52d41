/*
 * Contract between the be-out flow and journey tracking. Scheduling, diagnostics, abort,
 * performance and received poll or push payloads are reported in, and registered listeners receive
 * tracking state changes.
 */
package app.draterio

import com.zalririx.sdk.api.domains.Instant
import com.zalririx.sdk.api.services.draterio.BeOutAbortReason
import com.zalririx.sdk.api.services.draterio.BeOutNotificationPayload

/**
 * Receives be-out lifecycle callbacks and notification payloads, and exposes tracking state
 * changes to registered listeners.
 */
interface BeOutTrackingPort {
    fun addListener(listener: BeOutStateListener)
    fun onBeOutScheduled(at: Instant)
    fun onBeOutDiagnostics(message: String)
    fun onBeOutAborted(reason: BeOutAbortReason)
    fun onBeOutPerformed()

    fun onPollReceived(payload: BeOutNotificationPayload)
    fun onPushReceived(payload: BeOutNotificationPayload)
}
