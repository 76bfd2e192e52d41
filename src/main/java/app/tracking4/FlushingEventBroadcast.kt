/*
 * Sends flush failures as local broadcasts within the app process, and lets receivers register and
 * unregister for them through the same class. report builds each intent from an ErrorReasons
 * action and adds its code and the sender's simple class name as extras.
 */
package app.tracking4

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/** Delivers the event flusher's results (the SDK's local PUBLISHING_* broadcasts) to a tracker's receiver. */
class FlushingEventBroadcast(context: Context) {
    /**
     * LocalBroadcastManager.getInstance returns one shared instance per application, so separate
     * FlushingEventBroadcast objects still reach each other's receivers.
     */
    private val broadcasts = LocalBroadcastManager.getInstance(context)

    fun register(receiver: BroadcastReceiver, filter: IntentFilter) = broadcasts.registerReceiver(receiver, filter)

    fun unregister(receiver: BroadcastReceiver) = broadcasts.unregisterReceiver(receiver)

    /** Tells the registered receivers that [source] could not sync, for the given reasons. */
    fun report(source: Any, reasons: ErrorReasons) {
        broadcasts.sendBroadcast(
            Intent(reasons.action).putExtra("com.zalririx.sdk.extras.TRACKER_ERROR_CODE", reasons.errorCode)
                .putExtra("com.zalririx.sdk.extras.SOURCE", source.javaClass.simpleName)
        )
    }
}
