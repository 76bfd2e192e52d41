/*
 * Contract only: events are fed one at a time through onTrackingEvent, a CheckoutCallback is
 * registered with setOnCompleteCallback, and startTracking receives one of the three LaunchType
 * values.
 */
package com.zalririx.sdk.internal.services.tracking

import app.auth.CheckoutCallback
import com.zalririx.sdk.internal.domains.events.CheckoutReason
import com.zalririx.sdk.internal.domains.events.TrackingEvent
import tracking.data.TrackerData

/** Runs one tracker: starts it, takes its events, checks it out and closes it. */
interface TrackerController {
    /** How the tracker (re)starts: right after check-in, after a restart of the app, or continuing in the same run. */
    enum class LaunchType { CHECKED_IN, RESUMED, CONTINUED }

    val trackerData: TrackerData

    fun setOnCompleteCallback(onCompleteCall: CheckoutCallback)

    fun onTrackingEvent(trackingEvent: TrackingEvent)

    /**
     * checkOut takes whether the checkout was automatic along with a reason; close takes only the
     * reason.
     */
    fun checkOut(automatic: Boolean, reason: CheckoutReason)

    fun close(checkoutReason: CheckoutReason)

    fun startTracking(launchType: LaunchType)
}
