/*
 * Reports device idle and light idle mode changes to the listener as idle events built by
 * createEvent.
 */
package app.tracking.observers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.PowerManager
import android.util.Log
import app.events.DataEventListener as ObserverListener
import timing.TrackingTimer

class IdleObserver(
    private val context: Context,
    serverClock: TrackingTimer,
) : AbstractDeviceObserver(serverClock) {

    private val idleReceiver: BroadcastReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                "onReceive intentAction=${intent.action}"
                // Uses the broadcast's context, not the constructor's, to query system services.
                listener?.onEvent(createEvent(context, "idle", intent.action))
            }
        }

    /**
     * Stores the listener before registering, so a broadcast arriving right after registration
     * already finds it; each call runs registerReceiver again.
     */
    override fun setListener(listener: ObserverListener) {
        super.setListener(listener)

        context.registerReceiver(
            idleReceiver,
            IntentFilter().apply {
                addAction(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED)
                addAction("android.os.action.LIGHT_DEVICE_IDLE_MODE_CHANGED")
            },
        )
    }

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException, so calling
     * this without a prior setListener only logs a warning.
     */
    override fun clearListener() {
        super.clearListener()
        try {
            context.unregisterReceiver(idleReceiver)
        } catch (e: IllegalArgumentException) {
            Log.w(TAG, "error unregistering the receiver: ${e.message}", e)
        }
    }

    companion object {
        private const val TAG = "IdleObserver"
    }
}
