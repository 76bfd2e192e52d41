/*
 * Broadcast receiver that shows the forgot-checkout notification through the manager for any
 * broadcast it gets, without reading the intent.
 */
package ch.sbb.mobile.android.vnext.featureeasyride

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class ForgotCheckoutReceiver(private val manager: BravaZoManager) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Id 42 is different from the other receivers' ids, 43 and 44.
        manager.showNotification(
            context,
            42,
            R.string.easy_ride_notification_forgot_checkout
        )
    }
}
