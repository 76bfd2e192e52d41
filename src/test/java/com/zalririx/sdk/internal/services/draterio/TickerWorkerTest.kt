/*
 * Starts the SDK's timer on a fresh WorkManager and SDK component, waits for one tick to reach a
 * collector, then restarts the timer an hour ahead and checks that stopTimer cancels the queued
 * work. The static holders are nulled first, so WorkManager.initialize and getOrCreateComponent
 * build new instances, in that order. The stop method puts the earlier instances back so other
 * tests in the process see them again. Work runs on a SynchronousExecutor, and the main looper is
 * idled in a polling loop, so that queued callbacks run on the test thread.
 */
package com.zalririx.sdk.internal.services.draterio

import android.app.Application
import android.os.Looper
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.SynchronousExecutor
import app.calsara.FakeAndroidKeyStore
import com.zalririx.sdk.api.domains.Instant
import com.zalririx.sdk.internal.domains.AppDomain
import com.zalririx.sdk.internal.domains.AppName
import com.zalririx.sdk.internal.domains.ZalririxSdkParameters
import com.zalririx.standin.ZalririxServerStandIn
import di.providers.SdkComponentHolder
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowApplication

/** The BeOut timer: a started timer ticks through TickerWorker on WorkManager; stopping cancels a pending tick. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TickerWorkerTest {

    private val app = RuntimeEnvironment.getApplication()
    private val server = ZalririxServerStandIn()

    // WorkManager and the SDK's component are one per process: this test builds its own and puts the earlier ones back.
    private val holders = WorkManagerImpl::class.java.declaredFields.filter { it.type == WorkManagerImpl::class.java } +
        SdkComponentHolder::class.java.getDeclaredField("zalririxSdkComponent")
    /**
     * The snapshot is taken when the test instance is built, before the test nulls the fields.
     * Setting isAccessible here also lets the later set calls in the test and in stop reach these
     * private statics.
     */
    private val before = holders.map { it.isAccessible = true; it.get(null) }

    @After
    fun stop() {
        // The fields are restored by index: holders and before were built in the same order, so
        // each field gets its own earlier value.
        holders.forEachIndexed { i, field -> field.set(null, before[i]) }
        server.stop()
    }

    /**
     * The states are collapsed to a set, so several work items in the same state count once.
     */
    private fun timerStates() =
        WorkManager.getInstance(app).getWorkInfosByTag("TIMER_WORK_TAG").get().map { it.state }.toSet()

    @Test
    fun aStartedTimerTicksAndStoppingCancelsThePendingTick() {
        FakeAndroidKeyStore.install()
        // With the holders null, initialize can run again without failing on an already
        // initialized instance, and the component is built anew with this test's server URL.
        holders.forEach { it.set(null, null) }
        // WorkManager runs work only in the app's main process, which Robolectric leaves unnamed.
        ShadowApplication.setProcessName(app.packageName)
        WorkManager.initialize(app, Configuration.Builder().setExecutor(SynchronousExecutor()).setDefaultProcessName(app.packageName).build())
        val timer = SdkComponentHolder.getOrCreateComponent(app,
            ZalririxSdkParameters(AppDomain.of("transit"), AppName.of("Transit"), server.baseUrl())).beOutTimer()
        val ticks = AtomicInteger()
        // On Dispatchers.Unconfined the collector runs on the thread that emits, so the counter is
        // already raised when the emitting call returns.
        val collector = CoroutineScope(Dispatchers.Unconfined).launch { timer.ticks().collect { ticks.incrementAndGet() } }

        timer.startTimer(Instant.now())
        // The loop polls up to 100 times, idling the main looper and sleeping 50 ms each time:
        // about 5 s before giving up.
        for (i in 0 until 100) {
            if (ticks.get() > 0) break
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        // Exactly one tick proves the work ran once; a second tick would make this 2.
        assertEquals(1, ticks.get())

        // A start an hour from now is not due yet, so its tick stays queued instead of running.
        timer.startTimer(Instant.ofEpochMilli(System.currentTimeMillis() + 3_600_000))
        // Subtracting SUCCEEDED leaves out the first, finished tick, so only the new work's state
        // is compared.
        assertEquals(setOf(WorkInfo.State.ENQUEUED), timerStates() - WorkInfo.State.SUCCEEDED)
        timer.stopTimer()
        assertEquals(setOf(WorkInfo.State.CANCELLED), timerStates() - WorkInfo.State.SUCCEEDED)
        // The count is still 1, so the cancelled tick never ran.
        assertEquals(1, ticks.get())
        collector.cancel()
    }
}
