/*
 * Contract for the forgotten-checkout warning, with a default interval of 30 × 60 × 1000 =
 * 1,800,000 ms, which is 30 minutes.
 */
package motion

import com.zalririx.sdk.api.domains.Duration
import com.zalririx.sdk.api.services.CheckoutWarningListener

/**
 * Warns about a forgotten check-out; the interval applies unless the tracker's options name one.
 */
interface CheckoutWarningMonitor {
    /** Warns [listener] once the traveller has not been in a vehicle for [interval]. */
    fun start(interval: Duration, listener: CheckoutWarningListener?)

    fun stop()

    companion object {
        // @JvmField exposes the default as a plain static field to Java callers.
        @JvmField
        val DEFAULT_CHECKOUT_WARNING_INTERVAL: Duration = Duration.ofMillis(30 * 60 * 1000L)
    }
}
