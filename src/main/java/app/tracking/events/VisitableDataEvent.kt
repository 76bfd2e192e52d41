/*
 * Data-event listener base whose addFilter hands itself to the visitor's visit method.
 */
package app.tracking.events

import com.zalririx.sdk.internal.domains.DataEvent
import events.EventListener
import events.Visitor

abstract class VisitableDataEvent : EventListener<DataEvent> {
    override fun addFilter(visitor: Visitor): Unit = visitor.visit(this)
}
