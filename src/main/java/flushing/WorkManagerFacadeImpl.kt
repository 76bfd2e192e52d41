/*
 * Implements WorkManagerFacade on WorkManager using two unique work names, one for
 * SchedulingWorker requests and one for FlushingWorker requests, so at most one of each is queued
 * at a time. Flushing requests require a connected network, retry with linear backoff starting at
 * ten seconds, and carry the tracker id, interval and flags as input data. Immediate flushing
 * replaces any pending flush and starts without delay, while scheduling requests always replace
 * the pending scheduling request.
 */
package flushing

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.zalririx.sdk.api.domains.Duration
import com.zalririx.sdk.api.services.tracking.domain.TrackerId
import com.zalririx.sdk.internal.services.tracking.flushing.workmanager.FlushingWorker
import com.zalririx.sdk.internal.services.tracking.flushing.workmanager.SchedulingWorker
import java.util.UUID
import java.util.concurrent.TimeUnit

class WorkManagerFacadeImpl(context: Context) : WorkManagerFacade {

    /**
     * WorkManager.getInstance returns the process-wide instance and throws IllegalStateException
     * if WorkManager has not been initialized.
     */
    private val workManager = WorkManager.getInstance(context)

    // Cancels both the scheduling work and the flushing work
    override fun cancelAll() {
        workManager.cancelUniqueWork(SCHEDULER_WORK)
        workManager.cancelUniqueWork(FLUSHING_WORK_TAG)
    }

    override fun enqueueImmediateFlushing(trackerId: TrackerId, interval: Duration): UUID {
        // Always passes startImmediately=true and lateEvents=false, so the flush replaces any
        // pending one and has zero initial delay.
        return enqueueFlushing_onlyForOlderApiVersions(trackerId, interval, true, false)
    }

    override fun enqueueScheduling(trackerId: TrackerId, interval: Duration): UUID {
        val schedulingRequest = createSchedulingRequest(trackerId, interval, false)
        workManager.enqueueUniqueWork(
            SCHEDULER_WORK,
            ExistingWorkPolicy.REPLACE,
            schedulingRequest
        )
        return schedulingRequest.id
    }

    @Suppress("FunctionName")
    fun enqueueFlushing_onlyForOlderApiVersions(trackerId: TrackerId,
                                                interval: Duration,
                                                startImmediately: Boolean,
                                                lateEvents: Boolean): UUID {
        // REPLACE cancels a pending flush so the new one runs now; KEEP leaves an existing
        // unfinished flush in place and drops this request.
        val enqueuePolicy = when {
            startImmediately -> ExistingWorkPolicy.REPLACE
            else -> ExistingWorkPolicy.KEEP
        }

        val request =
            createFlushingRequest(trackerId, interval, startImmediately, lateEvents)

        workManager
            .enqueueUniqueWork(
                FLUSHING_WORK_TAG,
                enqueuePolicy,
                request
            )

        // The returned id is that of the built request even when KEEP caused WorkManager to ignore
        // it.
        return request.id
    }

    override fun enqueueSchedulingForLateEvents(trackerId: TrackerId) {
        // Replaces any pending scheduling request with one that is flagged to start immediately,
        // flags late events, and carries a fixed ten-second interval.
        workManager.enqueueUniqueWork(
            SCHEDULER_WORK, ExistingWorkPolicy.REPLACE,
            createSchedulingRequest(
                trackerId,
                Duration.ofMillis(10_000),
                true,
                true
            )
        )
    }

    private fun createFlushingRequest(
        trackerId: TrackerId,
        interval: Duration,
        startImmediately: Boolean,
        lateEvents: Boolean
    ): OneTimeWorkRequest {
        // Example: an interval of 60 seconds with startImmediately=false gives a 60000 ms initial
        // delay; with true the delay is 0 and the interval only travels in the input data.
        val initialDelay = if (startImmediately) 0L else interval.toMillis()
        return OneTimeWorkRequest.Builder(FlushingWorker::class.java)
            .addTag(FLUSHING_WORK_TAG)
            .setBackoffCriteria(
                BackoffPolicy.LINEAR,
                10,
                TimeUnit.SECONDS
            )
            .setConstraints(
                Constraints.Builder()
                    .setRequiredNetworkType(
                        NetworkType.CONNECTED
                    )
                    .build()
            )
            .setInputData(
                FlushingWorker.createInputData(
                    trackerId,
                    interval,
                    startImmediately,
                    lateEvents
                )
            )
            .setInitialDelay(
                initialDelay,
                TimeUnit.MILLISECONDS
            )
            .build()
    }

    private fun createSchedulingRequest(
        trackerId: TrackerId,
        interval: Duration,
        startImmediately: Boolean,
        lateEvents: Boolean = false
    ): OneTimeWorkRequest {
        // Scheduling requests reuse FlushingWorker's input-data format but set no network
        // constraint, backoff or initial delay.
        val inputData = FlushingWorker.createInputData(
            trackerId,
            interval,
            startImmediately,
            lateEvents
        )

        return OneTimeWorkRequest.Builder(SchedulingWorker::class.java)
            .setInputData(inputData)
            .addTag(SCHEDULER_WORK)
            .build()
    }

    companion object {
        private const val SCHEDULER_WORK = "SCHEDULER_WORK"
        private const val FLUSHING_WORK_TAG = "FLUSHING_WORK_TAG"
    }
}
