/*
 * Builds LifeCycleMonitorImpl with a ServerClock and a log sink, registers recording listeners and
 * drives resume and pause. The monitor keeps its last state while any listener is registered and
 * replays it at once to each new one. Once all listeners have unregistered, the state is cleared,
 * so a listener registered later gets nothing until the next event.
 */
package com.zalririx.sdk.internal.services.device

import android.app.Application
import app.auth.ContentLogger
import app.auth.TaskExecutor
import app.http.adapters.InfoHttpAdapterImpl
import app.tracking.events.LifeCycleListener
import com.zalririx.sdk.internal.domains.AppDomain
import com.zalririx.sdk.internal.domains.AppName
import com.zalririx.sdk.internal.domains.ZalririxSdkParameters
import com.zalririx.sdk.internal.domains.events.LifeCycleEvent
import com.zalririx.sdk.internal.domains.events.LifeCycleEvent.LifeCycleState
import logging.LogSinkImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import servertime.ServerClock

/** The life-cycle monitor tells each new listener the last state at once, and forgets it when the last listener leaves. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LifeCycleMonitorImplTest {

    private val context = RuntimeEnvironment.getApplication()
    private val log = LogSinkImpl(ContentLogger(context, TaskExecutor()))
    // Not synced with a server: the clock answers device time.
    private val parameters = ZalririxSdkParameters(AppDomain.of("test"), AppName.of("test"), "http://127.0.0.1:1/")
    /**
     * The Retrofit instance has no converter; it serves only to build the info adapter the clock
     * needs.
     */
    private val clock = ServerClock(InfoHttpAdapterImpl(context, Retrofit.Builder().baseUrl(parameters.zalririxServerUrl).build(), parameters), log)
    private val monitor = LifeCycleMonitorImpl(clock, log)

    private class Recorder : LifeCycleListener() {
        val states = mutableListOf<LifeCycleState>()
        override fun onLifeCycleEvent(event: LifeCycleEvent) {
            states += event.lifeCycleState
        }
    }

    @Test
    fun newListenerGetsTheLastStateUntilAllListenersLeft() {
        val first = Recorder()
        // Registered before any event, the first listener gets no replay and records just the two
        // events that follow.
        monitor.register(first)
        monitor.onResume()
        monitor.onPause()
        assertEquals(listOf(LifeCycleState.ACTIVATED, LifeCycleState.PASSIVATED), first.states)
        // After onPause the monitor reports that the app is not in the foreground.
        assertTrue(!monitor.isInForeground())

        val second = Recorder()
        monitor.register(second)
        // Registered after the pause, the second listener gets only the stored PASSIVATED state,
        // not the earlier ACTIVATED.
        assertEquals(listOf(LifeCycleState.PASSIVATED), second.states)

        monitor.unregister(first)
        // Removing the last listener clears the stored state, so the third listener is expected to
        // receive nothing.
        monitor.unregister(second)
        val third = Recorder()
        monitor.register(third)
        assertTrue(third.states.isEmpty())
    }
}
