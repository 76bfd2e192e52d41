/*
 * Heartbeat interval option in milliseconds, parsed from and written as name:value; defaults to 30
 * seconds.
 */
package com.zalririx.sdk.internal.domains.trackerclientoptions

import com.zalririx.sdk.api.domains.Duration
import java.util.concurrent.TimeUnit

internal class HeartbeatIntervalClientOption(val heartbeatInterval: Duration) :
    TrackerClientOption(TrackerClientOption.OptionName.HEARTBEAT_INTERVAL) {

    override fun toString(): String {
        return "$optionName:" + heartbeatInterval.toMillis()
    }

    companion object {

        fun fromString(trackerClientOptionString: String): HeartbeatIntervalClientOption? {
            // Splits at the first colon only; without a colon the array has one element and null
            // is returned.
            val pair = Regex(":").split(trackerClientOptionString, 2).toTypedArray()
            if (pair.size != 2) {
                return null
            }
            return try {
                // The value must fit in Int, so the longest accepted interval is about 24.8 days;
                // other input yields null.
                val interval = Duration.ofMillis(pair[1].toInt().toLong())
                HeartbeatIntervalClientOption(interval)
            } catch (e: NumberFormatException) {
                null
            }
        }

        val defaultInterval: Duration = Duration.ofMillis(
            TimeUnit.SECONDS.toMillis(30L)
        )
    }
}
