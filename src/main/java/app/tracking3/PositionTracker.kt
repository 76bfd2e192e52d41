package app.tracking3

import com.zalririx.sdk.api.domains.Instant
import com.zalririx.sdk.internal.domains.DataEvent
import com.zalririx.sdk.internal.domains.PositioningAccuracyLevel
import com.zalririx.sdk.internal.domains.TrackingEventSource
import com.zalririx.sdk.internal.domains.events.PositionEvent
import com.zalririx.sdk.internal.domains.trackerclientoptions.TrackerCloseStrategy
import com.google.gson.JsonObject
import geo.Latitude
import geo.Longitude
import app.positioning.PositionListener as PositionObserver
import timing.TrackingTimer

/**
 * Collects the positions reported after [checkoutTime] with an accuracy within [accuracyThreshold]:
 * - with [TrackerCloseStrategy.SDK_DRIVEN] a close is requested once at least [minStopCount] different positions were collected
 * - with [TrackerCloseStrategy.BACKEND_DRIVEN] a data event is sent when the [minStopCount]th different position is collected
 */
class PositionTracker(
    private val listener: PositionListener,
    private val checkoutTime: Instant,
    private val trackerCloseStrategy: TrackerCloseStrategy,
    private val serverClock: TrackingTimer
) : PositionObserver() {

    /**
     * Positions with an accuracy value above this are ignored. An accuracy exactly equal to it
     * still counts.
     */
    private val accuracyThreshold = 100
    private val minStopCount = 3

    /**
     * This is a set, so a repeated latitude/longitude pair does not add to the count. The lock on
     * it also serializes concurrent position events.
     */
    private val positions = mutableSetOf<Coordinate>()

    override fun onPosition(positionEvent: PositionEvent) {
        // The whole update runs under one lock, so the size check and the single BACKEND_DRIVEN
        // data event cannot race between threads.
        synchronized(positions) {
            if (!isValidPosition(positionEvent)) {
                return
            }

            val position = Coordinate(
                latitude = Latitude(positionEvent.latitude),
                longitude = Longitude(positionEvent.longitude)
            )
            // The listener is told about every valid event, even one whose coordinate was already
            // collected.
            val isNewPosition = positions.add(position)

            listener.onPosition(positionEvent)

            when (trackerCloseStrategy) {
                TrackerCloseStrategy.SDK_DRIVEN -> {
                    // With the >= check, every further valid event after the third distinct
                    // position requests a close again.
                    if (positions.size >= minStopCount) {
                        listener.onCloseRequired()
                    }
                }
                TrackerCloseStrategy.BACKEND_DRIVEN -> {
                    // With the == check, the event is sent only once: when the set first reaches
                    // three entries with a new coordinate. Later positions either repeat a
                    // collected coordinate or push the size past three, so they never match again.
                    if (isNewPosition && positions.size == minStopCount) {
                        listener.onDataEvent(
                            DataEvent(
                                TrackingEventSource.APP,
                                serverClock.currentState(),
                                "backendDriven_closeStrategy",
                                JsonObject()
                            )
                        )
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * A timestamp equal to checkoutTime is rejected, because isAfter is strict.
     */
    private fun isValidPosition(positionEvent: PositionEvent): Boolean {
        return positionEvent.timestamp.isAfter(checkoutTime)
                && positionEvent.accuracy <= accuracyThreshold
    }

    override fun getAccuracyLevel(): PositioningAccuracyLevel {
        return PositioningAccuracyLevel.HIGH
    }
}
