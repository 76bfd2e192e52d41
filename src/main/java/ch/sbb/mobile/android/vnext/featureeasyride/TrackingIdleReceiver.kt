/*
 * Broadcast receiver that shows the tracking-idle, no-location notification, with id 43, through
 * the manager for every broadcast it receives, whatever the intent holds.
 */
package ch.sbb.mobile.android.vnext.featureeasyride

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class TrackingIdleReceiver(private val manager: BravaZoManager) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        manager.showNotification(
            context,
            43,
            R.string.easy_ride_notification_tracking_idle_no_location
        )
    }
}
