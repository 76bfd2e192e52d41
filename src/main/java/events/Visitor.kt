/*
 * Five callbacks, one per listener kind that routes itself; ServiceLocatorImpl's Router implements
 * them, mapping each to a ComponentType or, for raw motion, to the activity source.
 */
package events

import app.events.IdleAnalyticsListener
import app.positioning.PositionListener
import app.tracking.events.PowerListener
import app.tracking.events.VisitableDataEvent
import motion.RawMotionListener

/**
 * Double dispatch over listeners: [EventListener.addFilter] calls the overload for the
 * listener's own kind, so the visitor learns which source the listener belongs to.
 */
interface Visitor {

    fun visit(listener: PositionListener)

    fun visit(listener: VisitableDataEvent)

    fun visitIdleAnalytics(listener: IdleAnalyticsListener)

    fun visitRawMotionListener(listener: RawMotionListener)

    fun visitPower(listener: PowerListener)
}
