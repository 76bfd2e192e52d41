/*
 * Runs one countdown on the main-thread Handler. start registers an activity listener and posts
 * the warning, each qualifying activity removes the warning and posts it again, and stop removes
 * both the warning and the listener. When the countdown fires, warn logs, calls the optional
 * listener and sends the broadcast. It is not posted again, so each quiet period yields one
 * warning until the next in-vehicle activity restarts the countdown.
 */
package motion

import android.os.Handler
import android.os.Looper
import com.zalririx.sdk.api.domains.Duration
import com.zalririx.sdk.api.services.CheckoutWarningListener
import com.zalririx.sdk.internal.domains.events.ActivityEvent
import logging2.LogSink
import logging2.logDebug
import timing.TrackingTimer

/**
 * Raises the checkout warning when no in-vehicle activity was seen for the interval: every
 * activity with an in-vehicle confidence of 50 or more restarts the countdown.
 */
class CheckoutWarningMonitorImpl(
    private val serverClock: TrackingTimer,
    private val activitySource: ActivitySource,
    private val checkoutWarningBroadcast: CheckoutWarningBroadcast,
    private val logService: LogSink
) : CheckoutWarningMonitor {

    private val handler = Handler(Looper.getMainLooper())
    private var listener: CheckoutWarningListener? = null
    /**
     * Starts at 1,800,000 ms. start replaces it only with a positive interval, so zero or a
     * negative interval keeps the previous value.
     */
    private var intervalMs = CheckoutWarningMonitor.DEFAULT_CHECKOUT_WARNING_INTERVAL.toMillis()

    private val warn = Runnable {
        logService.logDebug(TAG, "no vehicle activity for $intervalMs ms at ${serverClock.currentState().instant}")
        listener?.onCheckoutWarning()
        checkoutWarningBroadcast.send()
    }

    private val activityListener = object : ActivityListener() {
        override fun onActivity(activityEvent: ActivityEvent) {
            // Example: an inVehicle value of 50 restarts the countdown and 49 does not, so other
            // activities let it run out.
            if (activityEvent.inVehicle >= IN_VEHICLE_CONFIDENCE) restartCountdown()
        }

        override fun onError(exception: Exception) {
            logService.logDebug(TAG, "activity error: ${exception.message}")
        }
    }

    override fun start(interval: Duration, listener: CheckoutWarningListener?) {
        this.listener = listener
        if (interval.toMillis() > 0) intervalMs = interval.toMillis()
        activitySource.addListener(activityListener)
        restartCountdown()
    }

    override fun stop() {
        handler.removeCallbacks(warn)
        activitySource.removeListener(activityListener)
        listener = null
    }

    private fun restartCountdown() {
        // Removing first keeps at most one warning pending at any time.
        handler.removeCallbacks(warn)
        handler.postDelayed(warn, intervalMs)
    }

    private companion object {
        const val TAG = "CheckoutWarningMonitor"
        const val IN_VEHICLE_CONFIDENCE = 50
    }
}
