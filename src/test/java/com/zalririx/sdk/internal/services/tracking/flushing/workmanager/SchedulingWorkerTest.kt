/*
 * Checks that WorkManagerFacadeImpl's scheduling work queues one delayed flush, and that a second
 * scheduling call keeps the flush already queued. The test replaces the process's WorkManager with
 * a synchronous one, running in the main process, and restores the earlier instance afterwards.
 * Each scheduling is polled until its work finishes, and its output names the flush it queued.
 * cancelAll then cancels the queued flush.
 */
package com.zalririx.sdk.internal.services.tracking.flushing.workmanager

import android.app.Application
import android.os.Looper
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.SynchronousExecutor
import com.zalririx.sdk.api.domains.Duration
import com.zalririx.sdk.api.services.tracking.domain.TrackerId
import flushing.WorkManagerFacadeImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowApplication

/** The scheduling worker queues one delayed flush; scheduling again keeps that flush instead of pushing it out. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SchedulingWorkerTest {

    private val app = RuntimeEnvironment.getApplication()

    // WorkManager is one per process: this test sets up its own and puts the earlier one back.
    private val holders = WorkManagerImpl::class.java.declaredFields.filter { it.type == WorkManagerImpl::class.java }
    /**
     * The earlier instances are read when the test instance is built, and restore puts them back
     * after the test.
     */
    private val before = holders.map { it.isAccessible = true; it.get(null) }

    @After
    fun restore() = holders.forEachIndexed { i, field -> field.set(null, before[i]) }

    /**
     * getWorkInfosForUniqueWork blocks on its future, so each call returns the current list.
     */
    private fun works(name: String) = WorkManager.getInstance(app).getWorkInfosForUniqueWork(name).get()

    /**
     * single() fails unless exactly one work is under the name, so a second queued flush would
     * fail here.
     */
    private fun work(name: String) = works(name).single()

    /**
     * The helper enqueues one scheduling for a 60000 ms delay and polls up to 100 times at 50 ms
     * until that work is finished. It then returns its final info.
     */
    private fun scheduled(facade: WorkManagerFacadeImpl): WorkInfo {
        val id = facade.enqueueScheduling(TrackerId.create("tracker-9"), Duration.ofMillis(60_000))
        for (i in 0 until 100) {
            // The work is looked up by id, because the unique name can still list the earlier,
            // finished scheduling work.
            if (works("SCHEDULER_WORK").single { it.id == id }.state.isFinished) break
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        return works("SCHEDULER_WORK").single { it.id == id }
    }

    @Test
    fun aDelayedFlushIsQueuedOnceAndKept() {
        holders.forEach { it.set(null, null) }
        // WorkManager runs work only in the app's main process, which Robolectric leaves unnamed.
        ShadowApplication.setProcessName(app.packageName)
        WorkManager.initialize(app, Configuration.Builder().setExecutor(SynchronousExecutor()).setDefaultProcessName(app.packageName).build())
        val facade = WorkManagerFacadeImpl(app)

        val first = scheduled(facade)
        // The scheduling work itself finishes at once; only the flush it queued waits for the
        // delay.
        assertEquals(WorkInfo.State.SUCCEEDED, first.state)
        val flush = work("FLUSHING_WORK_TAG")
        assertEquals(WorkInfo.State.ENQUEUED, flush.state)
        // The scheduling output records the id of the flush it queued, as a string.
        assertEquals(flush.id.toString(), first.outputData.getString("FLUSHING_REQUEST_ID_KEY"))

        assertEquals(WorkInfo.State.SUCCEEDED, scheduled(facade).state)
        // A second scheduling succeeds but leaves the flush with the same id, so the delay is not
        // pushed out.
        assertEquals(flush.id, work("FLUSHING_WORK_TAG").id)

        facade.cancelAll()
        // The queued flush is cancelled, not removed, so its info can still be read.
        assertEquals(WorkInfo.State.CANCELLED, work("FLUSHING_WORK_TAG").state)
    }
}
