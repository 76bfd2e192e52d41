/*
 * addFilter has the visitor visit this listener through visitPower. Every event is forwarded to
 * onPower, which does nothing unless a subclass overrides it.
 */
package app.tracking.events

import com.zalririx.sdk.internal.domains.events.PowerEvent
import events.EventListener
import events.Visitor

/**
 * Listener for battery and power-saving changes. Subclasses override onEvent, or onPower, which
 * onEvent calls by default.
 */
abstract class PowerListener : EventListener<PowerEvent> {

    override fun addFilter(visitor: Visitor) {
        visitor.visitPower(this)
    }

    override fun onEvent(event: PowerEvent) {
        onPower(event)
    }

    open fun onPower(powerEvent: PowerEvent) {}
}
