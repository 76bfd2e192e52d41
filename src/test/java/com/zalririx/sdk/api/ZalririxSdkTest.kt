package com.zalririx.sdk.api

import android.app.Application
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.utils.SynchronousExecutor
import app.calsara.FakeAndroidKeyStore
import app.error.SdkFactory
import app.journey.state.StateObservable
import app.journey.state.TrackingState
import app.tracking3.JourneyTrackingImpl
import di.providers.SdkComponentHolder
import com.zalririx.sdk.api.services.authentication.AuthState
import com.zalririx.sdk.api.services.tracking.JourneyTracking.NotReadyReason
import com.zalririx.sdk.internal.domains.AppDomain
import com.zalririx.sdk.internal.domains.AppName
import com.zalririx.sdk.internal.domains.ConnectivityEvent
import com.zalririx.sdk.internal.domains.Log
import com.zalririx.sdk.internal.domains.TrackingEventSource
import com.zalririx.standin.ZalririxServerStandIn
import java.net.URL
import logging2.LogSink
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import servertime.OffsetType
import servertime.ServerTime
import telberio.ConnectivityEventListener

/** The SDK as the check-in feature builds it: one instance with its whole service graph, fixed app name. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ZalririxSdkTest {

    private val app = RuntimeEnvironment.getApplication()
    private val server = ZalririxServerStandIn()

    // The SDK and its component are one per process: this test builds its own and puts the earlier ones back.
    private val holders = listOf(
        SdkFactory::class.java.getDeclaredField("instance"), SdkComponentHolder::class.java.getDeclaredField("zalririxSdkComponent"),
    )
    /**
     * Makes the static singleton fields writable and keeps their values from before the test, so
     * they can be put back afterwards.
     */
    private val before = holders.map { it.isAccessible = true; it.get(null) }

    @After
    fun stop() {
        // Restores each singleton field by index from the saved values, so later tests see the SDK
        // state they had before.
        holders.forEachIndexed { i, field -> field.set(null, before[i]) }
        server.stop()
    }

    private fun build(name: String) = zalririxSdkBuilder(app) {
        appDomain(AppDomain.of("transit"))
        appName(AppName.of(name))
        apiBaseUrl(ApiBaseUrl(URL(server.baseUrl())))
    }.build()

    @Test
    fun builtOnceWithItsServicesAndKeepsItsAppName() {
        FakeAndroidKeyStore.install()
        // Clearing both singletons makes the next build create a new SDK and component rather than
        // return an earlier one.
        holders.forEach { it.set(null, null) }
        // The app's Application hands WorkManager its configuration; this plain one initialises it here.
        runCatching { WorkManager.initialize(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build()) }
        val sdk = build("Transit")

        assertSame(sdk, ZalririxSdk.instance)
        // A second build with the same name returns the same instance.
        assertSame(sdk, build("Transit"))
        assertEquals(AuthState.UNAUTHORIZED, sdk.currentAuthState)
        assertTrue(sdk.deviceId.isNotBlank())
        assertEquals(sdk.deviceId, ZalririxSdk.instance.deviceId)
        assertNotNull(sdk.journeyTracking())
        assertNotNull(sdk.historyProvider())
        assertTrue(sdk.toDebugString().contains("AppName:Transit"))
        // Building again with another app name while an instance exists throws
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { build("Other") }
    }

    @Test
    fun theConnectionLostWhileNotReadyIsAddedToTheReasonsAsANewState() {
        FakeAndroidKeyStore.install()
        holders.forEach { it.set(null, null) }
        runCatching { WorkManager.initialize(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build()) }
        // The implementation class is needed to reach its journey state manager, which is not part
        // of the public interface.
        val states = (build("Transit").journeyTracking() as JourneyTrackingImpl).journeyStateManager
        val seen = mutableListOf<TrackingState>()
        // Records every state the manager announces, in order.
        states.listeners += object : StateObservable.Listener { override fun onStateChanged(state: TrackingState) { seen += state } }
        // Requesting the loading-stations reason puts the manager into a not-ready state; its
        // reasons are kept as the set being waited for.
        states.requestNotReadyReasons(NotReadyReason.LOADING_STATIONS)
        val waiting = (seen.last() as TrackingState.NotReady).reasons.toSet()
        // The index of the next state to be announced, where the state caused by the lost
        // connection is expected.
        val heard = seen.size

        // the phone loses its connection (not in flight mode) while the journey is not ready
        ConnectivityEventListener(null, states, null, object : LogSink { override fun write(log: Log) {} }).onConnectivityEvent(
            ConnectivityEvent(TrackingEventSource.SYSTEM, ServerTime(OffsetType.DEVICE_TIME, com.zalririx.sdk.api.domains.Instant.now()),
                ConnectivityEvent.Connection.none, false, ConnectivityEvent.RadioAccessTechnology.unknown, "", ""))

        // a new not-ready state is entered, its reasons those it waited for and the lost connection
        assertEquals(TrackingState.NotReady(waiting + NotReadyReason.CONNECTIVITY), seen.getOrNull(heard))
    }
}
