/*
 * Runs a broadcast receiver for battery and power-save changes only while there are listeners.
 * Each broadcast becomes a PowerEvent, read fresh from the sticky battery intent and from
 * PowerManager. lastEvent remembers what was last sent: an equal event is dropped unless refresh
 * forces it, and listeners added later receive lastEvent right away.
 */
package device

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.PowerManager
import app.tracking.events.PowerListener
import app.tracking.events.PowerMonitor
import com.zalririx.sdk.internal.domains.events.PowerEvent
import events.ComponentType
import events.LifeCycleRegistrant
import java.util.concurrent.CopyOnWriteArrayList
import logging2.LogSink
import logging2.logDebug
import timing.TrackingTimer

/**
 * Watches battery level, charging and power-saving mode. The receiver is registered while there
 * is at least one listener; a broadcast is passed on only when the state changed.
 */
class PowerMonitorImpl(
    private val context: Context,
    private val serverClock: TrackingTimer,
    private val logService: LogSink
) : BroadcastReceiver(), PowerMonitor {

    private val listeners = CopyOnWriteArrayList<PowerListener>()
    private var lastEvent: PowerEvent? = null

    override fun addListener(listener: PowerListener) {
        synchronized(listeners) {
            listeners.add(listener)
            // The first listener is already in the list when the receiver registers, so it
            // receives the sticky state. Later listeners get the stored event, or a fresh read if
            // none has been sent yet.
            if (listeners.size == 1) {
                // The battery broadcast is sticky: registering delivers the current state.
                val filter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
                filter.addAction(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED)
                context.registerReceiver(this, filter)
            } else {
                listener.onEvent(lastEvent ?: currentState())
            }
        }
    }

    override fun removeListener(listener: PowerListener) {
        synchronized(listeners) {
            if (listeners.remove(listener) && listeners.isEmpty()) {
                context.unregisterReceiver(this)
                // Cleared so that, after re-registration, the first broadcast is not dropped as
                // equal to a stale event.
                lastEvent = null
            }
        }
    }

    override fun refresh() {
        publish(currentState(), force = true)
    }

    override fun onReceive(context: Context, intent: Intent) {
        publish(currentState(), force = false)
    }

    private fun currentState(): PowerEvent {
        // Passing a null receiver only reads the sticky battery intent and registers nothing.
        val battery = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        val level = battery?.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) ?: -1
        val scale = battery?.getIntExtra(BatteryManager.EXTRA_SCALE, -1) ?: -1
        val plugged = (battery?.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) ?: 0) != 0
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager?
        val batteryLevel = if (level >= 0 && scale > 0) level / scale.toFloat() else -1f
        return PowerEvent(serverClock.currentState(), batteryLevel, plugged, powerManager?.isPowerSaveMode == true)
    }

    private fun publish(event: PowerEvent, force: Boolean) {
        // refresh passes force, so listeners hear the state even when it equals the last one sent.
        if (!force && event == lastEvent) return
        lastEvent = event
        logService.logDebug(TAG, "publish $event to ${listeners.size} listeners")
        listeners.forEach { it.onEvent(event) }
    }

    override fun getType(): ComponentType = ComponentType.power

    override fun accept(visitor: LifeCycleRegistrant) {
        visitor.visit(this)
    }

    companion object {
        private const val TAG = "PowerMonitorImpl"
    }
}
