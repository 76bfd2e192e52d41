package area

import android.content.Context
import android.content.Intent
import com.zalririx.sdk.api.services.OutOfCommunityListener
import logging2.LogSink
import logging2.logInfo
import timing.TrackingTimer

/** Tells the app (broadcast within its own package) that the tracked trip left the community's area. */
class EventPublisher(
    private val context: Context,
    private val serverClock: TrackingTimer,
    private val logService: LogSink
) {
    fun publish() {
        logService.logInfo("OutOfCommunityBroadcast", "out of community at ${serverClock.currentState().instant}")
        context.sendBroadcast(Intent(OutOfCommunityListener.OUT_OF_COMMUNITY_WARNING).setPackage(context.packageName))
    }
}
