/*
 * Turns position events into a notification on each move from inside the Area to outside it.
 * setListener stores the listener and registers the private position listener, which tests each
 * fix against the area. stop unregisters the position listener and drops the listener, after which
 * nothing is reported.
 */
package area

import app.positioning.PositionListener
import com.zalririx.sdk.api.services.OutOfCommunityListener
import com.zalririx.sdk.internal.domains.PositioningAccuracyLevel
import com.zalririx.sdk.internal.domains.events.PositionEvent
import geo.Area
import geo.GeoPoint
import geo.Latitude
import geo.Longitude
import logging2.LogSink
import logging2.logInfo
import position.PositionMonitor

/**
 * Follows the positions of the monitor and tells the listener once when a position lies outside
 * the community's [area]; a later position inside arms it again.
 */
class OutOfCommunityAreaMonitor(
    private val positionMonitor: PositionMonitor?,
    private val logService: LogSink,
    private val area: Area
) : OutOfCommunityMonitor {

    private var listener: OutOfCommunityListener? = null
    /**
     * Starts as false, so a very first position that is already outside triggers the notification.
     */
    private var outside = false

    private val positionListener = object : PositionListener() {
        override fun onPosition(position: PositionEvent) {
            val inside = GeoPoint(Longitude(position.longitude), Latitude(position.latitude)) in area
            if (!inside && !outside) {
                logService.logInfo("OutOfCommunityAreaMonitor", "position outside the community area")
                listener?.onOutOfCommunity()
            }
            // Updated after the check, so the check compares against the previous position's
            // state.
            outside = !inside
        }

        override fun getAccuracyLevel() = PositioningAccuracyLevel.BALANCED
    }

    fun setListener(listener: OutOfCommunityListener?) {
        this.listener = listener
        // With a null positionMonitor no positions ever arrive, and the listener is never called.
        positionMonitor?.register(positionListener)
    }

    override fun stop() {
        positionMonitor?.unregister(positionListener)
        listener = null
    }
}
