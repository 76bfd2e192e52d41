package motion

import com.zalririx.sdk.api.domains.Duration

/**
 * Warns about a forgotten check-out; the interval applies unless the tracker's options name one.
 */
interface CheckoutWarningMonitor {
    companion object {
        @JvmField
        val DEFAULT_CHECKOUT_WARNING_INTERVAL: Duration = Duration.ofMillis(30 * 60 * 1000L)
    }
}
