/*
 * Uploads one batch of at most 100 stored events for a tracker and tells the caller whether to
 * call again. Both methods load a batch from EventsStore and send it through TrackingUploadApi.
 * They delete stored events up to the batch's highest persistence id only after the upload
 * succeeds, so any failure leaves the events in place for a later flush. The result compares that
 * highest id with the caller's maxPersistenceId, and only SUCCESS_MORE makes
 * MultipleBatchesFlusher request another batch. The regular path also reacts to specific backend
 * error codes and reports sent CLOSED or CHECKOUT events, while the late path has a single ERROR
 * outcome.
 */
package app.tracking4

import app.api.TrackingUploadApi
import app.tracking2.EventsStore
import app.tracking3.JourneyTrackingImpl
import app.tracking4.SingleBatchFlusher.BatchResult.*
import com.zalririx.sdk.api.services.tracking.JourneyTracking
import com.zalririx.sdk.api.services.tracking.domain.TrackerId
import com.zalririx.sdk.internal.adapters.https.model.ErrorResponseCode
import com.zalririx.sdk.internal.domains.Log
import com.zalririx.sdk.internal.domains.TrackingEventType
import logging2.LogSink
import logging2.logDebug
import logging2.logError

/**
 * Tag for every log line written here, both through the private helpers below and through the
 * logging2 extension calls.
 */
private const val LOG_TAG = "SingleEventsBatchFlusherImpl"

private fun logDebug(log: LogSink, msg: String) {
    log(log, msg, Log.Level.debug)
}

/**
 * Writes at error level, unlike the warn level used by the similarly named helper in
 * MultipleBatchesFlusher.
 */
private fun logError(log: LogSink, msg: String) {
    log(log, msg, Log.Level.error)
}

private fun log(log: LogSink, msg: String, level: Log.Level) {
    log.write(
        Log.create(
            level,
            LOG_TAG,
            msg,
        )
    )
}


/**
 * Implementation of the `SingleBatchFlusher` interface that manages the flushing of single batches of events
 * to a remote endpoint.
 *
 * @property eventsSqliteAdapter The SQLite adapter for accessing the events database.
 * @property eventsHttpAdapter The HTTP adapter for accessing the remote endpoints.
 * @property journeyTracking The journey tracking instance used for journey state management.
 * @property logService The log service used for logging and error reporting.
 * @constructor Constructs an instance of `SingleBatchFlusherImpl`.
 */
open class SingleBatchFlusherImpl(
    private val eventsSqliteAdapter: EventsStore,
    private val eventsHttpAdapter: TrackingUploadApi,
    private val journeyTracking: JourneyTrackingImpl,
    private val logService: LogSink,
) : SingleBatchFlusher {

    /**
     * Upper bound passed to loadEvents, so a single call never uploads more than 100 events.
     */
    private val numberOfEventsPerBatch = 100

    /**
     * Uses the legacy upload endpoint, and every failure, whatever its backend code, becomes
     * ERROR.
     */
    override fun flushLateEventsBatch(trackerId: TrackerId, maxPersistenceId: Long): SingleBatchFlusher.BatchResult {
        logDebug(logService, "flushLateEventsBatch()")

        val batch = eventsSqliteAdapter.loadEvents(trackerId, numberOfEventsPerBatch)

        // An empty store ends the flush loop without making a network call.
        if (batch.isEmpty()) {
            return SUCCESS_DONE
        }

        try {
            logDebug(
                logService, "flushLateEventsBatch() will send ${batch.events.size} events" + " with maxPersistenceId=${batch.maxPersistenceId()}"
            )

            val result = eventsHttpAdapter.uploadTrackingEventsLegacy(trackerId, batch.events)

            // Returns before the delete, so the whole batch stays stored and is sent again on the
            // next flush.
            if (!result.isSuccessful) {
                val msg = "flushLateEventsBatch() unexpected error from backend: " + result.errorResponse.message
                logError(logService, msg)
                return ERROR
            }

            // only delete after a successful upload
            eventsSqliteAdapter.deleteUpToPersistenceId(trackerId, batch.maxPersistenceId())
        } catch (t: Throwable) {
            logService.write(Log.create(Log.Level.error, LOG_TAG, "Error flushing late event batch: ${t.message}", t))
            return ERROR
        }

        // For example, a batch whose highest id is 100 against a caller limit of 250 gives
        // SUCCESS_MORE, while a batch reaching 250 gives SUCCESS_DONE.
        return if (batch.maxPersistenceId() < maxPersistenceId) {
            SUCCESS_MORE
        } else {
            SUCCESS_DONE
        }
    }

    override fun flushEventsBatch(trackerId: TrackerId, maxPersistenceId: Long): SingleBatchFlusher.BatchResult {
        val batch = eventsSqliteAdapter.loadEvents(trackerId, numberOfEventsPerBatch)

        if (batch.isEmpty()) {
            logDebug(logService, "flushEventsBatch() no events to flush")
            return SUCCESS_DONE
        }

        try {
            logService.logDebug(LOG_TAG, "flushEventsBatch() will send ${batch.events.size} events" + " with maxPersistenceId=${batch.maxPersistenceId()}")

            val result = eventsHttpAdapter.uploadTrackingEvents(trackerId, batch.events)

            if (!result.isSuccessful) {
                // Any error code not listed here falls through to ERROR.
                return when (result.errorResponse.code) {
                    // the tracker is already closed
                    ErrorResponseCode.CODE_TRACKER_NOT_ACTIVE -> ERROR_TRACKER_CLOSED
                    // the tracking token does not match
                    ErrorResponseCode.TRACKING_TOKEN_DOES_NOT_MATCH_TRACKER -> {
                        logService.logError(LOG_TAG, "Tracking token does not match. Calling deleteAllEventsForTracker($trackerId)"
                        )
                        // Every stored event for the tracker is dropped, not just this batch, and
                        // the journey is marked not ready with reason TRACKING_ELSEWHERE.
                        eventsSqliteAdapter.deleteAllEventsForTracker(trackerId)

                        journeyTracking.journeyStateManager.requestNotReadyReasons(JourneyTracking.NotReadyReason.TRACKING_ELSEWHERE)

                        // Reported as SUCCESS_DONE, so the batch loop stops and
                        // MultipleBatchesFlusher maps the outcome to SUCCESS.
                        SUCCESS_DONE
                    }
                    else -> {
                        val msg = "flushEventsBatch() unexpected error from backend: " + result.errorResponse.message
                        logService.logError(LOG_TAG, msg)
                        ERROR
                    }
                }
            } else {
                // only delete after a successful upload
                eventsSqliteAdapter.deleteUpToPersistenceId(trackerId, batch.maxPersistenceId())
            }
        } catch (t: Throwable) {
            // Catches exceptions from loading, upload or delete inside the try alike and reports
            // them as ERROR after logging the throwable.
            logService.write(Log.create(Log.Level.error, LOG_TAG, "Error flushing event batch: ${t.message}", t))
            return ERROR
        }

        // The checks run in order: CLOSED wins over CHECKOUT, and both win over SUCCESS_MORE. A
        // batch with highest id 100 against a limit of 250 that contains a CHECKOUT event
        // therefore returns SUCCESS_CHECKOUT_SENT, and the loop stops even though events remain.
        return if (batch.containsEventType(TrackingEventType.CLOSED)) {
            SUCCESS_CLOSE_SENT
        } else if (batch.containsEventType(TrackingEventType.CHECKOUT)) {
            SUCCESS_CHECKOUT_SENT
        } else if (batch.maxPersistenceId() < maxPersistenceId) {
            SUCCESS_MORE
        } else {
            SUCCESS_DONE
        }
    }

}
