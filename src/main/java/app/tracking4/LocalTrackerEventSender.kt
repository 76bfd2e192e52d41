package app.tracking4

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zalririx.sdk.api.services.tracking.domain.TrackerId

/**
 * Implementation of the interface `TrackerEventSender`.
 * Responsible for sending events.
 *
 * @param appContext The application context used to access
 * local broadcast manager for sending events.
 * @constructor Constructs an instance of `LocalTrackerEventSender`.
 */
class LocalTrackerEventSender(appContext: Context) : TrackerEventSender {
    /**
     * Broadcasts stay inside this app's process and do not reach other apps.
     */
    private val broadcastManager = LocalBroadcastManager.getInstance(appContext)

    override fun sendEvent(eventName: String, trackerId: TrackerId) {
        // The tracker id travels as its string form under the TRACKER_ID extra.
        val intent = Intent(eventName).apply {
            putExtra("com.zalririx.sdk.extras.TRACKER_ID", trackerId.toString())
        }
        broadcastManager.sendBroadcast(intent)
    }

    override fun sendErrorEvent(eventName: String, trackerError: Int) {
        // The error code travels as an Int under the TRACKER_ERROR_CODE extra.
        val intent = Intent(eventName).apply {
            putExtra("com.zalririx.sdk.extras.TRACKER_ERROR_CODE", trackerError)
        }
        broadcastManager.sendBroadcast(intent)
    }

}
