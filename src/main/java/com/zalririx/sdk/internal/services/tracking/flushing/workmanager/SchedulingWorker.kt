/*
 * Turns one scheduling request into a flushing request. doWork reads the tracker id, interval,
 * start-immediately flag and late-events flag from its input and passes them to
 * WorkManagerFacadeImpl. The UUID of the enqueued request becomes this worker's output data.
 */
package com.zalririx.sdk.internal.services.tracking.flushing.workmanager

import android.content.Context
import android.util.Log

import androidx.work.Data
import androidx.work.Worker
import androidx.work.WorkerParameters

import com.zalririx.sdk.api.domains.Duration
import com.zalririx.sdk.api.services.tracking.domain.TrackerId

import flushing.WorkManagerFacadeImpl

import java.util.UUID

class SchedulingWorker(appContext: Context, workerParams: WorkerParameters) : Worker(appContext, workerParams) {
    /**
     * Built from the context of each worker instance, so every run of this worker uses a new
     * facade.
     */
    private var scheduler = WorkManagerFacadeImpl(appContext)

    override fun doWork(): Result {
        try {
            val workData = inputData
            val trackerId = TrackerId.create(workData.getString("TRACKER_ID_KEY"))
            // The keys and the 30000 ms default match FlushingWorker.createInputData and
            // FlushingWorker.doWork.
            val interval = Duration.ofMillis(workData.getLong("INTERVAL_KEY", 30000L))
            val startImmediately = workData.getBoolean("START_IMMEDIATELY_KEY", false)
            val lateEvents = workData.getBoolean("LATE_EVENTS_KEY", false)
            "SCHEDULE doWork() trackerId=$trackerId, interval=${interval.toMillis()}, startImmediately=$startImmediately, lateEvents=$lateEvents"
            // Hands all four input values to the facade unchanged; the returned id identifies the
            // flushing request it enqueued.
            val requestId = scheduler.enqueueFlushing_onlyForOlderApiVersions(trackerId, interval, startImmediately, lateEvents)
            return Result.success(buildOutputData(requestId))
        } catch (throwable: Throwable) {
            Log.e("FlushingWorker", throwable.message, throwable)
            // Unlike FlushingWorker, which asks for a retry, any error here ends the work as
            // failed.
            return Result.failure()
        }
    }

    private fun buildOutputData(workRequestId: UUID): Data {
        return Data.Builder()
            .putString("FLUSHING_REQUEST_ID_KEY", workRequestId.toString())
            .build()
    }

    companion object WorkerCompanion
}
