package app.positioning

import com.zalririx.sdk.internal.domains.PositioningAccuracyLevel
import com.zalririx.sdk.internal.domains.events.PositionEvent
import events.EventListener
import events.Visitor

/**
 * An object listening to the position changes
 */
abstract class PositionListener : EventListener<PositionEvent> {
    /**
     * Double dispatch: the visitor picks its overload for PositionListener.
     */
    override fun addFilter(visitor: Visitor) {
        visitor.visit(this)
    }

    override fun onEvent(event: PositionEvent) {
        onPosition(event)
    }

    /** Receives each position; onEvent hands positions here by default. */
    open fun onPosition(position: PositionEvent) {}

    /**
     * Each listener states the accuracy level it wants positions at.
     */
    abstract fun getAccuracyLevel(): PositioningAccuracyLevel
}
