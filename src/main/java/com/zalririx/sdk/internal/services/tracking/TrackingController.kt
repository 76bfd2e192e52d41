/*
 * Declares what a tracking controller exposes: the current tracker data, checkout with a force
 * flag and optional reason, and event publishing, plus three start modes.
 */
package com.zalririx.sdk.internal.services.tracking

import com.zalririx.sdk.internal.domains.events.CheckoutReason
import com.zalririx.sdk.internal.domains.events.TrackingEvent

import tracking.data.TrackerData

interface TrackingController {
    enum class TrackingStartMode {
        CHECKED_IN,
        RESUMED,
        CONTINUED
    }

    val tracker: TrackerData?
    fun checkOut(force: Boolean, reason: CheckoutReason?)
    fun checkOutWithReason(reason: CheckoutReason?)
    fun publishEvent(trackingEvent: TrackingEvent?)
}
