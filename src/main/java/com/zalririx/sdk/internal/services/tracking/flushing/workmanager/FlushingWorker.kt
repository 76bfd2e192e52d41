/*
 * Runs one WorkManager flush pass for a tracker and decides which work follows. doWork gets the
 * log sink, event sender, flusher and scheduler from the SDK component and reads the tracker id,
 * late-events flag and interval from its input data. It then takes one of three paths. A
 * late-events flush is followed by cancelling all work. A regular flush after which the tracker
 * has ended hands off to late-event scheduling. Any other regular flush schedules the next pass
 * after the interval. createInputData writes the keys that doWork reads.
 */
package com.zalririx.sdk.internal.services.tracking.flushing.workmanager

import android.content.Context

import androidx.work.Data
import androidx.work.Worker
import androidx.work.WorkerParameters

import com.zalririx.sdk.api.domains.Duration
import com.zalririx.sdk.api.services.tracking.domain.TrackerId
import com.zalririx.sdk.internal.adapters.https.model.ErrorResponseCode
import com.zalririx.sdk.internal.domains.Log

import di.providers.SdkComponentHolder

import app.tracking4.EventsFlusher
import app.tracking4.EventsFlusher.FlushResult
import app.tracking4.TrackerEventSender

import logging2.LogSink

class FlushingWorker(appContext: Context, workerParams: WorkerParameters) : Worker(appContext, workerParams) {
    /**
     * Both are assigned inside doWork's try; if getting the component throws first, the catch
     * block's write fails on the uninitialized logService and drops to android.util.Log.
     */
    private lateinit var notifier: TrackerEventSender
    private lateinit var logService: LogSink

    override fun doWork(): Result {
        try {
            val sdkComponent = SdkComponentHolder.getOrCreateComponent(applicationContext)
            logService = sdkComponent.logSink()
            notifier = sdkComponent.trackerEventSender()
            val eventsFlusher = sdkComponent.eventsFlusher()
            val scheduler = sdkComponent.workManager()

            val workData = inputData
            val trackerId = TrackerId.create(workData.getString("TRACKER_ID_KEY"))
            val eventsAreLate = workData.getBoolean("LATE_EVENTS_KEY", false)
            // If the key is missing the interval falls back to 30000 ms, the same default
            // SchedulingWorker uses.
            val interval = Duration.ofMillis(workData.getLong("INTERVAL_KEY", 30000L))

            logService.write(Log.create(Log.Level.debug, "FlushingWorker", "FLUSHING doWork() trackerId=$trackerId, eventsAreLate=$eventsAreLate, interval=${interval.toMillis()}"))

            if (eventsAreLate) {
                notifyLateEventsFlushed(trackerId, eventsFlusher)
                scheduler.cancelAll()
                return Result.success()
            }

            val flushResult = performFlush(trackerId, eventsFlusher)
            // A closed-tracker error and a sent close both mean the tracker is finished; for
            // example, SUCCESS_CLOSE_SENT queues only late-event scheduling and skips the regular
            // next pass.
            val trackerEnded = flushResult == FlushResult.ERROR_TRACKER_CLOSED || flushResult == FlushResult.SUCCESS_CLOSE_SENT
            if (trackerEnded) {
                scheduler.enqueueSchedulingForLateEvents(trackerId)
                return Result.success()
            }

            // Every other result, ERROR included, keeps the regular cadence: the next pass is
            // scheduled after interval.
            scheduler.enqueueScheduling(trackerId, interval)

            return Result.success()
        } catch (throwable: Throwable) {
            try {
                logService.write(Log.create(Log.Level.error, "FlushingWorker", "FLUSHING doWork() unexpected error: ${throwable.message}", throwable))
            } catch (ignored: Throwable) {
                android.util.Log.e("FlushingWorker", throwable.message, throwable)
            }
            // Any throwable, whether from parsing the tracker id, the flush or the scheduling,
            // makes WorkManager retry this work instead of failing it.
            return Result.retry()
        }
    }

    private fun performFlush(trackerId: TrackerId, eventsFlusher: EventsFlusher): FlushResult {
        val flushResult = eventsFlusher.flush(trackerId)
        logService.write(Log.create(Log.Level.debug, "FlushingWorker", "performFlushWork() events flushed: " + flushResult.name))
        // SUCCESS and ALREADY_IN_USE report the same event; ERROR_TRACKER_CLOSED sends an error
        // event without the tracker id, and results not listed send nothing.
        when (flushResult) {
            FlushResult.SUCCESS, FlushResult.ALREADY_IN_USE -> notifier.sendEvent("com.zalririx.sdk.events.PUBLISHING_EVENT_CALLED", trackerId)
            FlushResult.SUCCESS_CLOSE_SENT -> notifier.sendEvent("com.zalririx.sdk.events.PUBLISHING_EVENT_CLOSED_SENT", trackerId)
            FlushResult.SUCCESS_CHECKOUT_SENT -> notifier.sendEvent("com.zalririx.sdk.events.PUBLISHING_EVENT_CHECKOUT_SENT", trackerId)
            FlushResult.ERROR -> notifier.sendEvent("com.zalririx.sdk.events.PUBLISHING_EVENT_FLUSHING_EVENTS_FAILED", trackerId)
            FlushResult.ERROR_TRACKER_CLOSED -> notifier.sendErrorEvent("com.zalririx.sdk.events.PUBLISHING_EVENT_TRACKER_NOT_ACTIVE", ErrorResponseCode.CODE_TRACKER_NOT_ACTIVE)
            else -> {}
        }

        return flushResult
    }

    private fun notifyLateEventsFlushed(trackerId: TrackerId, eventsFlusher: EventsFlusher) {
        val flushResult = eventsFlusher.flushBatches(trackerId, true)
        // Only SUCCESS counts as done; every other result from flushBatches is reported as a
        // failure.
        val event = when (flushResult) {
            FlushResult.SUCCESS -> "com.zalririx.sdk.events.PUBLISHING_LATE_EVENT_FLUSHING_EVENTS_DONE"
            else -> "com.zalririx.sdk.events.PUBLISHING_LATE_EVENT_FLUSHING_EVENTS_FAILED"
        }
        notifier.sendEvent(event, trackerId)
    }

    companion object WorkInputFactory {
        /**
         * FlushingWorker never reads START_IMMEDIATELY_KEY; SchedulingWorker reads it together
         * with the other three keys.
         */
        fun createInputData(
            trackerId: TrackerId,
            interval: Duration,
            startImmediately: Boolean,
            lateEvents: Boolean,
        ): Data {
            return Data.Builder()
                .putString("TRACKER_ID_KEY", trackerId.value())
                .putLong("INTERVAL_KEY", interval.toMillis())
                .putBoolean("START_IMMEDIATELY_KEY", startImmediately)
                .putBoolean("LATE_EVENTS_KEY", lateEvents)
                .build()
        }
    }
}
