package app.tracking4

import com.zalririx.sdk.api.services.tracking.domain.TrackerId

/**
 * Interface for a mechanism that flushes events data
 */
interface EventsFlusher {

    /**
     * Uploads all events stored for the given tracker to the backend
     * in the form of Events Batches. The flow is interrupted if an upload fails.
     */
    fun flush(trackerId: TrackerId): FlushResult

    /**
     * The checkout and close variants mean that batch carried that event type; ALREADY_IN_USE
     * means another flush held the lock.
     */
    enum class FlushResult {
        SUCCESS_CLOSE_SENT,
        SUCCESS_CHECKOUT_SENT,
        SUCCESS,
        ERROR_TRACKER_CLOSED,
        ERROR,
        ALREADY_IN_USE,
    }


    /**
     * Flushes all batches of events belonging to the given tracker by flushing single batches repeatedly.
     *
     * @param trackerId The unique identifier of the tracker for which events need to be flushed.
     * @param lateEvents Indicates whether late events should be flushed.
     * @return The result of the last flushed batch.
     * If another instance of flushBatches is already running, it returns ALREADY_IN_USE without any action.
     */
    fun flushBatches(trackerId: TrackerId, lateEvents: Boolean): FlushResult
}
