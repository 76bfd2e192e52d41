package app.tracking4

import app.tracking2.EventsStore
import app.tracking4.SingleBatchFlusher.BatchResult.*
import com.zalririx.sdk.api.services.tracking.domain.TrackerId
import com.zalririx.sdk.internal.domains.Log
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock
import logging2.LogSink

private fun logInfo(logService: LogSink, msg: String) {
    log(logService, msg, Log.Level.info)
}

private fun logDebug(logService: LogSink, msg: String) {
    log(logService, msg, Log.Level.debug)
}

private fun logError(logService: LogSink, msg: String) {
    log(logService, msg, Log.Level.warn)
}

private fun log(logService: LogSink, msg: String, lvl: Log.Level) {
    logService.write(
        Log.create(
            lvl,
            "MultipleEventsBatchesFlusherImpl",
            msg,
        )
    )
}

/**
 * Class responsible for flushing multiple batches of events.
 * It works in conjunction with `SingleBatchFlusher` to manage the flushing process of event batches.
 * The class ensures mutual exclusion using locks, preventing multiple flushing operations from running simultaneously.
 * It leverages `EventsStore` to access the events database and a `LogSink` for logging.
 *
 * @param lockFactory Factory for the lock used to ensure mutual exclusion during the flushing process.
 * @property eventsSqliteAdapter Interface for accessing the events database.
 * @property flusher Instance of `SingleBatchFlusher` used to flush individual batches of events.
 * @property logService Instance of `LogSink` used for logging.
 */
class MultipleBatchesFlusher(
    lockFactory: LockFactory,
    private val eventsSqliteAdapter: EventsStore,
    private val flusher: SingleBatchFlusher,
    private val logService: LogSink,
) : EventsFlusher {
    /**
     * Shared by every call on this instance; separate instances do not exclude one another.
     */
    private val lock = lockFactory.createLock()


    /**
     * SUCCESS_MORE maps to SUCCESS because it is only seen if the loop stops early.
     */
    private fun mapResult(singleBatchResult: SingleBatchFlusher.BatchResult) =
        when (singleBatchResult) {
            ERROR -> EventsFlusher.FlushResult.ERROR
            ERROR_TRACKER_CLOSED -> EventsFlusher.FlushResult.ERROR_TRACKER_CLOSED
            SUCCESS_DONE, SUCCESS_MORE -> EventsFlusher.FlushResult.SUCCESS
            SUCCESS_CLOSE_SENT -> EventsFlusher.FlushResult.SUCCESS_CLOSE_SENT
            SUCCESS_CHECKOUT_SENT -> EventsFlusher.FlushResult.SUCCESS_CHECKOUT_SENT
        }

    override fun flushBatches(trackerId: TrackerId, lateEvents: Boolean): EventsFlusher.FlushResult {
        logInfo(logService, "flushEventsBatches() lateEvents=$lateEvents hashCode=${hashCode()}")


        // Non-blocking: a concurrent caller returns immediately instead of waiting for the running
        // flush.
        if (!lock.tryLock()) {
            logError(logService, "flushEventsBatches() already in use! Will stop")
            return EventsFlusher.FlushResult.ALREADY_IN_USE
        }

        try {
            // The upper bound is fixed up front, so events stored while flushing cannot keep the
            // loop running indefinitely.
            val maxPersistenceId = eventsSqliteAdapter.getMaxPersistenceId(trackerId)

            // -1 means the store holds no events for this tracker.
            if (maxPersistenceId == -1L) {
                logDebug(logService, "flushEventsBatches() no events to flush, will stop")
                return EventsFlusher.FlushResult.SUCCESS
            } else {
                logDebug(logService, "flushEventsBatches() will flush up to persistenceId=$maxPersistenceId")
            }

            var singleBatchResult: SingleBatchFlusher.BatchResult
            // Keeps flushing batches of up to 100 events until a batch reaches the bound, fails,
            // or carries a checkout or close event.
            do {
                singleBatchResult =
                    if (lateEvents) flusher.flushLateEventsBatch(trackerId, maxPersistenceId)
                    else flusher.flushEventsBatch(trackerId, maxPersistenceId)
            } while (singleBatchResult == SUCCESS_MORE)

            logDebug(
                logService,
                "flushEventsBatches() flushing done maxPersistenceId=$maxPersistenceId," + " singleBatchResult=$singleBatchResult",
            )
            return mapResult(singleBatchResult)

        } finally {
            // Released in finally so an early return or exception never leaves the lock held.
            lock.unlock()
        }
    }

    /**
     * Regular events only, not late events.
     */
    override fun flush(trackerId: TrackerId): EventsFlusher.FlushResult = flushBatches(trackerId, false)

    /**
     * Factory for the lock that keeps flushes from running at the same time.
     */
    object LockFactory {

        /**
         * Creates and returns a lock.
         *
         * @return The created lock.
         */
        fun createLock(): Lock = ReentrantLock()
    }
}
