/*
 * Sends the checkout warning as a broadcast within the app process. send first logs the time from
 * the server clock, then broadcasts an Intent with the SDK's CHECKOUT_WARNING action and no
 * extras. CheckoutWarningMonitorImpl calls it each time its countdown runs out.
 */
package motion

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zalririx.sdk.api.services.CheckoutWarningListener
import logging2.LogSink
import logging2.logInfo
import timing.TrackingTimer

/** Tells the app (local broadcast, as the app listens for it) that a checkout warning was raised. */
class CheckoutWarningBroadcast(
    private val context: Context,
    private val serverClock: TrackingTimer,
    private val logService: LogSink
) {
    fun send() {
        logService.logInfo("CheckoutWarningBroadcast", "checkout warning at ${serverClock.currentState().instant}")
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(CheckoutWarningListener.CHECKOUT_WARNING))
    }
}
