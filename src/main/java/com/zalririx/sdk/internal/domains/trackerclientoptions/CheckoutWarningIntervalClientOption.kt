/*
 * Option carrying a checkout warning interval in milliseconds; fromString parses the name:value
 * form and toString writes it back in the same form.
 */
package com.zalririx.sdk.internal.domains.trackerclientoptions

import android.annotation.SuppressLint
import com.zalririx.sdk.api.domains.Duration

internal class CheckoutWarningIntervalClientOption(
    private val checkoutWarningInterval: Duration
) : TrackerClientOption(TrackerClientOption.OptionName.CHECKOUT_WARNING_INTERVAL) {

    companion object {
        const val TAG = "CheckoutWarningIntervalClientOption"

        @SuppressLint("LongLogTag")
        fun fromString(trackerClientOptionString: String): CheckoutWarningIntervalClientOption? {
            // Limit 2 splits at the first colon only, so "checkoutWarningInterval:5000" gives 5000
            // ms; a string without a colon yields one element and returns null.
            val pair = trackerClientOptionString.split(":", limit = 2)
            if (pair.size != 2) {
                return null
            }
            // Non-numeric or out-of-Int-range values throw NumberFormatException and yield null.
            return try {
                CheckoutWarningIntervalClientOption(
                    Duration.ofMillis(pair[1].toInt().toLong())
                )
            } catch (e: NumberFormatException) {
                null
            }
        }
    }

    override fun toString(): String {
        return "$optionName:" + checkoutWarningInterval.toMillis()
    }

    fun getCheckoutWarningInterval(): Duration {
        return checkoutWarningInterval
    }
}
