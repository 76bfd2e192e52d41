/*
 * Receives what PositionTracker forwards: each accepted position, a close request, or a one-off
 * data event.
 */
package app.tracking3

import com.zalririx.sdk.internal.domains.DataEvent
import com.zalririx.sdk.internal.domains.events.PositionEvent

interface PositionListener {
    fun onCloseRequired()
    fun onPosition(position: PositionEvent)
    fun onDataEvent(dataEvent: DataEvent)
}
