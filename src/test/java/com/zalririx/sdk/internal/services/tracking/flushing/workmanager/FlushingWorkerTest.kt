/*
 * Runs FlushingWorker's doWork directly, first as an ordinary run and then as a late-events run,
 * with the SDK component built against the test server. An ordinary run must succeed, publish one
 * called event over local broadcast and leave the scheduler's unique work queued. A late-events
 * run must succeed and cancel that scheduler work, which ends the chain. The worker is never
 * dispatched by WorkManager: its parameters are built by hand and doWork runs on the test thread.
 */
package com.zalririx.sdk.internal.services.tracking.flushing.workmanager

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.Configuration
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.SynchronousExecutor
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import app.calsara.FakeAndroidKeyStore
import com.zalririx.sdk.api.domains.Duration
import com.zalririx.sdk.api.services.tracking.domain.TrackerId
import com.zalririx.sdk.internal.domains.AppDomain
import com.zalririx.sdk.internal.domains.AppName
import com.zalririx.sdk.internal.domains.ZalririxSdkParameters
import com.zalririx.standin.ZalririxServerStandIn
import di.providers.SdkComponentHolder
import java.util.UUID
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The flushing worker: an ordinary run flushes, tells the SDK and schedules the next run; a late-events run ends the chain. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FlushingWorkerTest {

    private val app = RuntimeEnvironment.getApplication()
    private val server = ZalririxServerStandIn()
    /**
     * All runs use one tracker id, so the scheduled work the second run cancels is the one that
     * the first run queued.
     */
    private val trackerId = TrackerId.create("tracker-9")

    @After
    fun stop() = server.stop()

    /**
     * The parameters carry a random id, no tags, empty runtime extras and a run attempt count of
     * 1. Synchronous executors are used throughout, so doWork completes before it returns.
     */
    private fun run(lateEvents: Boolean): ListenableWorker.Result {
        // The input asks for the next run in 60000 ms; the false flag is the same for both runs,
        // and only lateEvents changes.
        val input = FlushingWorker.createInputData(trackerId, Duration.ofMillis(60_000), false, lateEvents)
        val parameters = WorkerParameters(
            UUID.randomUUID(), input, emptyList(), WorkerParameters.RuntimeExtras(), 1, 0,
            SynchronousExecutor(), WorkManagerTaskExecutor(SynchronousExecutor()),
            WorkerFactory.getDefaultWorkerFactory(),
            { _, _, _ -> done() }, { _, _, _ -> done() }
        )
        return FlushingWorker(app, parameters).doWork()
    }

    // The worker never reports progress or goes to the foreground here: both updaters just complete.
    private fun done() = SettableFuture.create<Void>().apply { set(null) }

    /**
     * single() requires exactly one entry under the scheduler's unique name; zero or several would
     * fail the test.
     */
    private fun schedulerState() =
        WorkManager.getInstance(app).getWorkInfosForUniqueWork("SCHEDULER_WORK").get().single().state

    @Test
    fun flushSchedulesTheNextRunUntilLateEventsEndIt() {
        FakeAndroidKeyStore.install()
        // initialize throws if WorkManager is already set up in this process. runCatching ignores
        // that, so the existing instance is used.
        runCatching { WorkManager.initialize(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build()) }
        SdkComponentHolder.getOrCreateComponent(app, ZalririxSdkParameters(AppDomain.of("transit"), AppName.of("Transit"), server.baseUrl()))
        var published = 0
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { published++ }
        }, IntentFilter("com.zalririx.sdk.events.PUBLISHING_EVENT_CALLED"))

        assertEquals(ListenableWorker.Result.success(), run(lateEvents = false))
        // The broadcast is delivered only once the main looper is idled, so the count is checked
        // afterwards.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, published)
        // The ordinary run left a scheduling work waiting for its next run.
        assertEquals(WorkInfo.State.ENQUEUED, schedulerState())

        assertEquals(ListenableWorker.Result.success(), run(lateEvents = true))
        // The late-events run cancelled that same unique work instead of adding another.
        assertEquals(WorkInfo.State.CANCELLED, schedulerState())
    }
}
