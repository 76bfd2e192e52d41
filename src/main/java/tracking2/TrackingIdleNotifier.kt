/*
 * Listens for the local broadcast named by JourneyTracking.TRACKING_IDLE and forwards it as a data
 * event to every registered listener. The receiver is registered with LocalBroadcastManager when
 * the first listener arrives and unregistered when the last one leaves, so broadcasts are received
 * only while someone listens. Each broadcast is logged, turned into an event by the shared Factory
 * at the server clock's current time, and handed to the listeners in list order.
 */
package tracking2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.tracking.events.DataEventVisitable
import app.tracking.events.VisitableDataEvent
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.zalririx.sdk.api.services.tracking.JourneyTracking
import com.zalririx.sdk.internal.domains.DataEvent
import com.zalririx.sdk.internal.domains.TrackingEventSource
import events.ComponentType
import events.LifeCycleRegistrant
import java.util.concurrent.CopyOnWriteArrayList
import logging2.LogSink
import logging2.logInfo
import timing.TrackingTimer

/**
 * Turns the SDK's local tracking-idle broadcast (its reasons in the extra [EXTRA_REASONS]) into
 * "tracking-idle" data events for the tracker's listeners.
 */
class TrackingIdleNotifier(
    private val context: Context,
    private val serverClock: TrackingTimer,
    private val logService: LogSink
) : BroadcastReceiver(), DataEventVisitable {

    /**
     * Copy-on-write, so onReceive can iterate while listeners are added or removed.
     */
    private val listeners = CopyOnWriteArrayList<VisitableDataEvent>()

    override fun addListener(listener: VisitableDataEvent) {
        // addIfAbsent returns false for a listener already present, so adding it twice neither
        // duplicates it nor registers the receiver again.
        if (listeners.addIfAbsent(listener) && listeners.size == 1) {
            LocalBroadcastManager.getInstance(context).registerReceiver(this, IntentFilter(JourneyTracking.TRACKING_IDLE))
        }
    }

    override fun removeListener(listener: VisitableDataEvent) {
        // remove returns false for an unknown listener, so unregisterReceiver is reached only when
        // a real removal empties the list.
        if (listeners.remove(listener) && listeners.isEmpty()) LocalBroadcastManager.getInstance(context).unregisterReceiver(this)
    }

    override fun onReceive(context: Context, intent: Intent) {
        // A broadcast without the extra yields an empty list and so an event with an empty reasons
        // array.
        val reasons = intent.getStringArrayListExtra(EXTRA_REASONS).orEmpty()
        logService.logInfo("TrackingIdleNotifier", "tracking idle: $reasons")
        val event = factory.create(serverClock, reasons)
        listeners.forEach { it.onEvent(event) }
    }

    override fun getType(): ComponentType = ComponentType.trackingIdle

    override fun accept(visitor: LifeCycleRegistrant) {
        visitor.visit(this)
    }

    /** Builds the data event that records why tracking went idle. */
    class Factory {
        /**
         * E.g. reasons a and b give the payload {"reasons":["a","b"]} under the name tracking-idle
         * with source APP.
         */
        fun create(serverClock: TrackingTimer, reasons: List<String>): DataEvent =
            DataEvent(TrackingEventSource.APP, serverClock.currentState(), "tracking-idle",
                JsonObject().apply { add("reasons", JsonArray().apply { reasons.forEach { add(it) } }) })
    }

    companion object {
        const val EXTRA_REASONS = "reasons"

        @JvmField
        val factory = Factory()
    }
}
