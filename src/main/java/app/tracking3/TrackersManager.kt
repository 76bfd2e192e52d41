package app.tracking3

import android.app.Notification
import com.zalririx.sdk.internal.domains.events.TrackingEvent
import listeners.TrackerDataListener
import tracking.data.CheckInWithPositionsParams
import tracking.data.TrackerData

/**
 * Runs the tracker on the SDK's side: check-in, check-out, closing and the events it records.
 */
interface TrackersManager {
    fun addListener(listener: TrackerDataListener)

    fun checkIn(params: CheckInWithPositionsParams)

    fun checkOut(trackerData: TrackerData?, userForced: Boolean)

    fun close(trackerData: TrackerData?)

    fun resume()

    fun setServiceNotification(notification: Notification)

    fun addEvent(event: TrackingEvent)
}
