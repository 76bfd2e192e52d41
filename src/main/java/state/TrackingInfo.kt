package state

import com.zalririx.sdk.api.services.tracking.Tracker

/**
 * What the check-in screen shows about the running tracker.
 */
data class TrackingInfo(val tracker: Tracker)
