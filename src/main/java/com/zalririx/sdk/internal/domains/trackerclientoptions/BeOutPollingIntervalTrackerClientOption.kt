/*
 * Tracker client option holding the be-out polling interval as a plain Int, parsed from and
 * printed to a name:value string.
 */
package com.zalririx.sdk.internal.domains.trackerclientoptions

import com.zalririx.sdk.api.domains.Duration

internal class BeOutPollingIntervalTrackerClientOption(val beOutPollingInterval: Int) :
    TrackerClientOption(TrackerClientOption.OptionName.BE_OUT_POLLING_INTERVAL) {

    companion object {
        /**
         * Takes the text after the first colon. "drateRioPollingInterval:60" gives 60, and "x:5:9"
         * also gives 5. A missing colon or a non-integer is caught and yields null.
         */
        fun fromString(trackerClientOptionString: String): BeOutPollingIntervalTrackerClientOption? {
            return try {
                // No range check: "x:-5" gives -5 and "x:0" gives 0, while "x: 5" fails because
                // toInt rejects the space.
                val intervalValue = trackerClientOptionString.split(':')[1].toInt()
                BeOutPollingIntervalTrackerClientOption(intervalValue)
            } catch (e: Exception) {
                null
            }
        }

        /**
         * Reuses the sync option's default, so changing that default also changes this one.
         */
        val DEFAULT_POLL_INTERVAL: Duration = SyncIntervalTrackerClientOption.DEFAULT_SYNC_INTERVAL
    }

    /**
     * Produces "drateRioPollingInterval:60", which fromString parses back.
     */
    override fun toString(): String {
        return "$optionName:$beOutPollingInterval"
    }
}
