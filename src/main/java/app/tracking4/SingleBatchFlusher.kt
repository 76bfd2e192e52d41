package app.tracking4

import com.zalririx.sdk.api.services.tracking.domain.TrackerId

/**
 * Flushes a single batch of events belonging to the given tracker.
 */
interface SingleBatchFlusher {

    fun flushLateEventsBatch(trackerId: TrackerId, maxPersistenceId: Long): BatchResult

    fun flushEventsBatch(trackerId: TrackerId, maxPersistenceId: Long): BatchResult

    enum class BatchResult {
        /**
         * SUCCESS_MORE means events up to maxPersistenceId remain; SUCCESS_DONE means nothing left
         * to flush.
         */
        SUCCESS_CLOSE_SENT, SUCCESS_CHECKOUT_SENT, SUCCESS_DONE, SUCCESS_MORE, ERROR_TRACKER_CLOSED, ERROR
    }
}
