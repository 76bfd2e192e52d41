/*
 * CHECKOUT tracking event that Gson serializes with fromWarning and reason; timestamp is declared
 * nullable but unwrapped with !!, so a null value throws NullPointerException during construction.
 */
package com.zalririx.sdk.internal.domains.events

import com.zalririx.sdk.internal.domains.TrackingEventSource
import com.zalririx.sdk.internal.domains.TrackingEventType
import com.google.gson.annotations.SerializedName
import servertime.ServerTime

class CheckoutEvent(
    timestamp: ServerTime?,
    @SerializedName("fromWarning") var fromWarning: Boolean,
    @SerializedName("reason") var reason: CheckoutReason,
    eventSource: TrackingEventSource?
) : TrackingEvent(eventType, eventSource, timestamp!!) {

    companion object {
        private val eventType = TrackingEventType.CHECKOUT
    }
}
