/*
 * Acts only on the deactivate action that createDeactivateIntent builds, and only when
 * MobileTaskManager is configured. goAsync keeps the broadcast pending while deactivate runs on
 * the IO dispatcher, and finish in finally ends it even when deactivate throws.
 */
package ch.sbb.spc

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.calsara.MobileTaskManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Deactivates the virtual card of the previous user on this device when another user logs in.
 */
class CalsaraMobileBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Returning before goAsync leaves no pending result to finish.
        if (intent.action != ACTION_DEACTIVATE || !MobileTaskManager.isConfigured()) return
        val pending = goAsync()
        CoroutineScope(Dispatchers.IO).launch {
            try {
                MobileTaskManager.deactivate()
            } finally {
                pending.finish()
            }
        }
    }

    companion object {
        const val ACTION_DEACTIVATE = "ch.sbb.spc.action.DEACTIVATE_MOBILE"
        const val EXTRA_CLIENT_ID = "client_id"

        @JvmStatic
        fun createDeactivateIntent(context: Context, clientId: String): Intent =
            Intent(context, CalsaraMobileBroadcastReceiver::class.java)
                .setAction(ACTION_DEACTIVATE)
                .putExtra(EXTRA_CLIENT_ID, clientId)
    }
}
