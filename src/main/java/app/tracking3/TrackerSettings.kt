/*
 * Extends Tracker with the idle timer, BeOut flag and interval settings that TrackerImpl computes.
 */
package app.tracking3

import com.zalririx.sdk.api.domains.Duration
import com.zalririx.sdk.api.services.tracking.Tracker

interface TrackerSettings : Tracker {
    val trackingIdleTimer: Duration

    val isBeOutEnabled: Boolean

    val syncInterval: Duration

    val beOutPollingInterval: Duration
}
