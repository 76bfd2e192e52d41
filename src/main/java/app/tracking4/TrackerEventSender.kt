package app.tracking4

import android.content.IntentFilter
import com.zalririx.sdk.api.services.tracking.domain.TrackerId

/**
 * A `TrackerEventSender` interface is responsible for sending events
 * related to a tracking service. It enables the publication of different
 * types of events and provides an event filter for registering specific
 * event types of interest.
 *
 * The companion object creates the intent filter matching the published events.
 */
interface TrackerEventSender {

    /**
     * The event name becomes the broadcast action, so it should be one of the actions in
     * createEventFilter.
     */
    fun sendEvent(eventName: String, trackerId: TrackerId)

    fun sendErrorEvent(eventName: String, trackerError: Int)

    companion object {

        // Matches exactly the action names below; a sender using any other action name is not
        // received by a receiver registered with this filter.
        fun createEventFilter() = IntentFilter().apply {
            addAction("com.zalririx.sdk.events.PUBLISHING_EVENT_CHECKOUT_SENT")
            addAction("com.zalririx.sdk.events.PUBLISHING_EVENT_CLOSED_SENT")
            addAction("com.zalririx.sdk.events.PUBLISHING_EVENT_FLUSHING_EVENTS_FAILED")
            addAction("com.zalririx.sdk.events.PUBLISHING_EVENT_TRACKER_NOT_ACTIVE")
            addAction("com.zalririx.sdk.events.PUBLISHING_LATE_EVENT_FLUSHING_EVENTS_DONE")
            addAction("com.zalririx.sdk.events.PUBLISHING_LATE_EVENT_FLUSHING_EVENTS_FAILED")
        }
    }
}
