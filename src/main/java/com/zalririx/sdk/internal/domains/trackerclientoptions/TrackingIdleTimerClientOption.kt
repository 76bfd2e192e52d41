/*
 * Holds the tracking idle timer as a client option and converts it to and from a
 * "name:milliseconds" string, so fromString can read back what toString writes.
 */
package com.zalririx.sdk.internal.domains.trackerclientoptions

import android.annotation.SuppressLint
import com.zalririx.sdk.api.domains.Duration

internal class TrackingIdleTimerClientOption(val trackingIdleTimer: Duration) : TrackerClientOption(OptionName.TRACKING_IDLE_TIMER) {

    companion object {
        const val DEFAULT_TRACKING_IDLE_TIMER = 180000
        const val TAG = "TrackingIdleTimerClientOption"
        @SuppressLint("LongLogTag")
        fun fromString(trackerClientOptionString: String): TrackingIdleTimerClientOption? {
            // Option name and timer value, split at the first ':' only
            val pair = trackerClientOptionString.split(":", limit = 2)
            // Input without any ':' splits into one element and gives null instead of an
            // exception.
            return if (pair.size != 2) {
                null
            } else {
                // The name half is discarded unchecked, so any prefix before the first ':' is
                // accepted.
                val (_, trackingIdleTimerString) = pair
                try {
                    // The value is parsed as Int before widening, so "x:abc" or "x:3000000000"
                    // throws and yields null.
                    val trackingIdleTimer = Duration.ofMillis(trackingIdleTimerString.toInt().toLong())
                    TrackingIdleTimerClientOption(trackingIdleTimer)
                } catch (nfe: NumberFormatException) {
                    null
                }
            }
        }
    }

    override fun toString(): String = "$optionName:${trackingIdleTimer.toMillis()}"
}
