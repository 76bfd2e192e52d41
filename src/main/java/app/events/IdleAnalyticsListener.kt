package app.events

import com.zalririx.sdk.internal.domains.DataEvent
import events.EventListener
import events.Visitor

/**
 * Listener for idle analytics events. This abstract class extends [EventListener]
 * for [DataEvent]s and passes itself to a [Visitor] as an idle analytics listener.
 */
abstract class IdleAnalyticsListener : EventListener<DataEvent> {

    /**
     * The visitor receives this instance as an idle analytics listener.
     */
    override fun addFilter(visitor: Visitor) {
        visitor.visitIdleAnalytics(this)
    }
}
