/*
 * Broadcast receiver that shows the power-saving-mode notification, with id 44, through the
 * manager for any broadcast, without reading the intent.
 */
package ch.sbb.mobile.android.vnext.featureeasyride

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class PowerSavingReceiver(private val manager: BravaZoManager) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        manager.showNotification(context,
            44,
            R.string.easy_ride_notification_power_saving_mode_activated
        )
    }
}
