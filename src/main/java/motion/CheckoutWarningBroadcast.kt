package motion

import android.content.Context
import android.content.Intent
import com.zalririx.sdk.api.services.CheckoutWarningListener
import logging2.LogSink
import logging2.logInfo
import timing.TrackingTimer

/** Tells the app (broadcast within its own package) that a checkout warning was raised. */
class CheckoutWarningBroadcast(
    private val context: Context,
    private val serverClock: TrackingTimer,
    private val logService: LogSink
) {
    fun send() {
        logService.logInfo("CheckoutWarningBroadcast", "checkout warning at ${serverClock.currentState().instant}")
        context.sendBroadcast(Intent(CheckoutWarningListener.CHECKOUT_WARNING).setPackage(context.packageName))
    }
}
