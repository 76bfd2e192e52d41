/*
 * Lifecycle callbacks, keyed by TrackerId, through which a tracker drives the scheduling of event
 * flushes.
 */
package app.tracking4

import com.zalririx.sdk.api.services.tracking.domain.TrackerId

/**
 * Told when a tracker starts tracking, starts closing and is closed, so event uploads follow the
 * tracker's life.
 */
interface FlushingScheduler {
    fun onTracking(trackerId: TrackerId)

    fun onClosing(trackerId: TrackerId)

    fun onClosed(trackerId: TrackerId)
}
