/*
 * Reports screen on and off broadcasts to the listener as screen events built by createEvent.
 */
package app.tracking.observers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import app.events.DataEventListener as ObserverListener
import timing.TrackingTimer

class ScreenObserver(private val context: Context, serverClock: TrackingTimer) :
    AbstractDeviceObserver(serverClock) {

    private val screenReceiver: BroadcastReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                "onReceive intentAction=${intent.action}"
                listener?.onEvent(createEvent(context, "screen", intent.action))
            }
        }

    /**
     * The listener is set before registering so the first broadcast can reach it.
     */
    override fun setListener(listener: ObserverListener) {
        super.setListener(listener)

        context.registerReceiver(
            screenReceiver,
            IntentFilter().apply {
                // These actions reach the payload as SCREEN_ON or SCREEN_OFF after prefix
                // trimming.
                addAction(Intent.ACTION_SCREEN_ON)
                addAction(Intent.ACTION_SCREEN_OFF)
            }
        )
    }

    /**
     * Clearing the listener first stops delivery even if unregistering fails; the
     * IllegalArgumentException for a receiver that was never registered is caught and dropped.
     */
    override fun clearListener() {
        super.clearListener()
        try {
            context.unregisterReceiver(screenReceiver)
        } catch (e: IllegalArgumentException) {
            "error unregistering the receiver: ${e.message}"
        }
    }
}
