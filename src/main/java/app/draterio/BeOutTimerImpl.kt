/*
 * Backs the be-out timer with WorkManager. startTimer enqueues one delayed TickerWorker under a
 * unique name, and stopTimer cancels that work by tag. tick pushes a unit into a shared flow, and
 * ticks() exposes that flow read-only to collectors. Every start and stop is logged locally and
 * also reported to the tracking port as a diagnostics event. now() reads the wall clock, while
 * elapsedRealtime() reads the monotonic clock.
 */
package app.draterio

import android.content.Context
import android.os.SystemClock
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import app.auth.durationBetween
import com.zalririx.sdk.api.domains.Instant
import com.zalririx.sdk.internal.services.draterio.TickerWorker
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class BeOutTimerImpl(context: Context, private val trackingServicePort: BeOutTrackingPort) :
    BeOutTimer {

    companion object {
        /**
         * Used both as the unique work name and as the tag, so enqueueing and cancelling address
         * the same work.
         */
        private const val TIMER_WORK_TAG = "TIMER_WORK_TAG"

        private fun LOG(message: String) {
            android.util.Log.d("DrateRioTimer", message)
        }
    }

    override fun startTimer(instant: Instant) {
        // A delay of 0 or less makes the work run as soon as WorkManager allows.
        val initialDelay = instant.durationBetween(Instant.now()).toMillis()

        LOG("starting timer. Initial delay: $initialDelay")
        trackingServicePort.onBeOutDiagnostics("starting timer")
        // REPLACE keeps a single pending tick: starting again cancels the earlier schedule.
        workManager.enqueueUniqueWork(
            TIMER_WORK_TAG,
            ExistingWorkPolicy.REPLACE,
            OneTimeWorkRequestBuilder<TickerWorker>()
                .addTag(TIMER_WORK_TAG)
                .setInitialDelay(initialDelay, TimeUnit.MILLISECONDS)
                .build()
        )
    }

    override fun stopTimer() {
        LOG("stopping timer")
        trackingServicePort.onBeOutDiagnostics("stopping timer")
        // Cancels by tag, which also covers tagged work enqueued outside the unique name.
        workManager.cancelAllWorkByTag(TIMER_WORK_TAG)
    }

    override fun now(): Instant = Instant.now()
    override fun tick() {
        // With no replay and one buffer slot that drops the oldest, tryEmit never fails; ticks
        // arriving while no collector is subscribed are lost.
        tickFlow.tryEmit(Unit)
    }

    /**
     * asSharedFlow hides the mutable flow, so collectors can receive ticks but cannot emit them.
     */
    override fun ticks(): SharedFlow<Unit> = tickFlow.asSharedFlow()

    /**
     * These properties are initialised after the methods above are declared but before any of them
     * can be called, since initialisation completes in the constructor.
     */
    private val workManager: WorkManager = WorkManager.getInstance(context)

    private val tickFlow = MutableSharedFlow<Unit>(0, 1, BufferOverflow.DROP_OLDEST)

    /**
     * Unlike now(), this value does not move when the wall clock is changed, so it suits measuring
     * intervals.
     */
    override fun elapsedRealtime(): Long = SystemClock.elapsedRealtime()
}
