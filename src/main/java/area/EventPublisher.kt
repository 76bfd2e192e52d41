/*
 * Logs the server-clock instant and then sends the warning action through LocalBroadcastManager,
 * so only receivers registered in this process for that action get it. Every publish call sends
 * one broadcast; calls are not deduplicated.
 */
package area

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zalririx.sdk.api.services.OutOfCommunityListener
import logging2.LogSink
import logging2.logInfo
import timing.TrackingTimer

/** Tells the app (local broadcast, like the SDK's other warnings) that the tracked trip left the community's area. */
class EventPublisher(
    private val context: Context,
    private val serverClock: TrackingTimer,
    private val logService: LogSink
) {
    fun publish() {
        logService.logInfo("OutOfCommunityBroadcast", "out of community at ${serverClock.currentState().instant}")
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(OutOfCommunityListener.OUT_OF_COMMUNITY_WARNING))
    }
}
