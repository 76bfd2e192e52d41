/*
 * Listener for RawMotionEvent that registers itself with a Visitor through visitRawMotionListener.
 */
package motion

import com.zalririx.sdk.internal.domains.events.RawMotionEvent
import events.EventListener
import events.Visitor

abstract class RawMotionListener : EventListener<RawMotionEvent> {
    override fun addFilter(visitor: Visitor) {
        visitor.visitRawMotionListener(this)
    }
}
