/*
 * Drives the tracker manager through a whole trip against the test server: restore, check-in,
 * tracking, check-out and stop. A second test queues two operations before the tracking service is
 * bound and checks that both run in order. Each test nulls the static WorkManager and component
 * holders, initializes WorkManager synchronously and builds the component. Before binding, it
 * hands Robolectric the binder of a service it created itself. State reaches the test only through
 * the TrackerDataListener callbacks, so the await helper idles the main looper until the expected
 * updates arrive. The stop method restores the holders, the uncaught exception handler and then
 * stops the server.
 */
package com.zalririx.sdk.internal.services.tracking

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.SynchronousExecutor
import app.calsara.FakeAndroidKeyStore
import app.error.ApiException
import app.tracking2.EventsStore
import com.zalririx.sdk.api.domains.GeoJsonPoint
import com.zalririx.sdk.api.domains.Instant
import com.zalririx.sdk.api.domains.StationRest
import com.zalririx.sdk.api.domains.user.ClassLevel
import com.zalririx.sdk.api.domains.user.TicketSettings
import com.zalririx.sdk.api.domains.user.UserAuthorizationToken
import com.zalririx.sdk.api.services.tracking.domain.CommunityIdRest
import com.zalririx.sdk.api.services.tracking.domain.TrackerState
import com.zalririx.sdk.internal.domains.AppDomain
import com.zalririx.sdk.internal.domains.AppName
import com.zalririx.sdk.internal.domains.CheckInStationSource
import com.zalririx.sdk.internal.domains.TrackerWarning
import com.zalririx.sdk.internal.domains.ZalririxSdkParameters
import com.zalririx.sdk.internal.domains.events.CheckoutEvent
import com.zalririx.standin.ZalririxServerStandIn
import di.providers.SdkComponentHolder
import java.util.Collections
import javax.inject.Provider
import listeners.TrackerDataListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowApplication
import tracking.data.CheckInWithPositionsParams
import tracking.data.TrackerData

/** Tracker start and stop: a check-in runs the foreground tracking service and creates the tracker on the API; check-out ends it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TrackersManagerImplTest {

    private val app = RuntimeEnvironment.getApplication()
    private val server = ZalririxServerStandIn()

    // WorkManager and the SDK's component are one per process: this test builds its own and puts the earlier ones back.
    private val holders = WorkManagerImpl::class.java.declaredFields.filter { it.type == WorkManagerImpl::class.java } +
        SdkComponentHolder::class.java.getDeclaredField("zalririxSdkComponent")
    private val before = holders.map { it.isAccessible = true; it.get(null) }
    /**
     * The default handler is saved here because both tests replace it, and stop puts it back.
     */
    private val handler = Thread.getDefaultUncaughtExceptionHandler()

    @After
    fun stop() {
        holders.forEachIndexed { i, field -> field.set(null, before[i]) }
        Thread.setDefaultUncaughtExceptionHandler(handler)
        server.stop()
    }

    /**
     * The helper polls up to 100 times at 50 ms, idling the main looper between checks. On timeout
     * it returns without failing, so the assertion that follows reports the failure.
     */
    private fun await(check: () -> Boolean) {
        for (i in 0 until 100) {
            if (check()) return
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    /** What the SDK's component holds for its own classes (the app reaches them through its services). */
    @Suppress("UNCHECKED_CAST")
    private fun <T> Any.provided(field: String) =
        (javaClass.getDeclaredField(field).apply { isAccessible = true }.get(this) as Provider<T>).get()

    @Test
    fun checkInStartsTheTrackingServiceAndCheckOutEndsTheTrip() {
        FakeAndroidKeyStore.install()
        holders.forEach { it.set(null, null) }
        // WorkManager runs work only in the app's main process, which Robolectric leaves unnamed.
        ShadowApplication.setProcessName(app.packageName)
        WorkManager.initialize(app, Configuration.Builder().setExecutor(SynchronousExecutor()).setDefaultProcessName(app.packageName).build())
        // The station is registered on the server first, so that the check-in at this station can
        // be resolved.
        server.putStation("8507000", "Bern", 7.439, 46.949)
        val component = SdkComponentHolder.getOrCreateComponent(app,
            ZalririxSdkParameters(AppDomain.of("transit"), AppName.of("Transit"), server.baseUrl()))
        // A signed-in user: the tracker API takes the user's token.
        component.userToken().save(UserAuthorizationToken.create("user-token"), Instant.ofEpochMilli(System.currentTimeMillis() + 3_600_000))
        // The SDK's start builds its tracking service (and so the tracker whose state the position monitor reads).
        component.journeyTracking()
        // The manager is taken from the component's provider field, so it is the same instance the
        // SDK's own classes are wired with.
        val manager = component.provided<TrackersManagerImpl>("trackersManagerImplProvider")
        // The system binds the app to its declared service: Robolectric is handed the service's binder.
        val controller = Robolectric.buildService(TrackingServiceImpl::class.java).create()
        val service = controller.get()
        // The service's crash handler ends the process on an uncaught error: here the thread prints it instead.
        Thread.setDefaultUncaughtExceptionHandler(null)
        // Any bindService call for TrackingServiceImpl now connects synchronously to this
        // service's binder, instead of staying unbound.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, TrackingServiceImpl::class.java), service.onBind(Intent()))
        // The list is synchronized because updates may arrive from threads other than the test's
        // while the test reads it.
        val states = Collections.synchronizedList(mutableListOf<TrackerState>())
        val errors = mutableListOf<ApiException>()
        var tracker: TrackerData? = null
        manager.setTrackerDataListener(object : TrackerDataListener {
            override fun onWarning(warning: TrackerWarning) {}
            // Each update keeps the latest tracker for the checkout and the checkin assertions,
            // and appends its state to the history.
            override fun onUpdate(source: TrackerData) { tracker = source; states += source.getState() }
            override fun onError(trackerData: TrackerData?, e: ApiException) { errors += e }
        })

        // The SDK asks the API for an active tracker: there is none, so it is ready to check in.
        manager.restoreActiveTracker()
        await { states.isNotEmpty() }
        // A set is compared, so repeated CHECK_IN updates still pass, but any other state fails
        // the test.
        assertEquals(setOf(TrackerState.CHECK_IN), states.toSet())

        val bern = StationRest("8507000", "Bern", GeoJsonPoint.create(7.439, 46.949), emptyList())
        // Bern is both the departure and the arrival station, and the check-in position is its
        // coordinates with a 10 m accuracy.
        manager.createTracker(CheckInWithPositionsParams(CommunityIdRest("transit"), bern, bern,
            TicketSettings.create(ClassLevel.SECOND), emptyList(),
            CheckInStationSource.Position(Instant.now(), GeoJsonPoint.create(7.439, 46.949), 10f), false, emptyMap()))
        // Tracking has started once both the manager and the tracker's processor have reported it.
        await { states.count { it == TrackerState.TRACKING } == 2 }

        // No ApiException came through onError during check-in.
        assertEquals(emptyList<ApiException>(), errors)
        // The first started service must be the tracking service: it was started, not only bound.
        assertEquals(TrackingServiceImpl::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        // The request log must contain the tracker creation call against the user's trackers.
        assertTrue("POST /v3/users/me/trackers" in server.requests)
        assertEquals("Bern", tracker!!.getCheckInStationName())

        // The tracker kept by the last update is passed to checkout.
        manager.checkout(tracker, true)
        await { TrackerState.CHECKOUT in states }
        // CHECKOUT must be the last state recorded: no update arrived after it.
        assertEquals(TrackerState.CHECKOUT, states.last())
        // Up to 100 stored events are loaded for the tracker's id. A CheckoutEvent among them
        // shows that the checkout was persisted, not only reported.
        val stored = component.provided<EventsStore>("eventsStoreProvider").loadEvents(tracker!!.getId()!!, 100)
        assertTrue(stored.events.any { it is CheckoutEvent })
        // The tracking service is stopped through the manager before the controller destroys the
        // service instance.
        manager.stopTrackingService()
        controller.destroy()
    }

    @Test
    fun everyOperationAskedForBeforeTheServiceIsBoundRuns() {
        FakeAndroidKeyStore.install()
        holders.forEach { it.set(null, null) }
        ShadowApplication.setProcessName(app.packageName)
        WorkManager.initialize(app, Configuration.Builder().setExecutor(SynchronousExecutor()).setDefaultProcessName(app.packageName).build())
        val component = SdkComponentHolder.getOrCreateComponent(app,
            ZalririxSdkParameters(AppDomain.of("transit"), AppName.of("Transit"), server.baseUrl()))
        val manager = component.provided<TrackersManagerImpl>("trackersManagerImplProvider")
        val controller = Robolectric.buildService(TrackingServiceImpl::class.java).create()
        Thread.setDefaultUncaughtExceptionHandler(null)
        // The binder is registered before any request, but the connection callback is delivered
        // through the main looper, which is idled only inside await.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, TrackingServiceImpl::class.java), controller.get().onBind(Intent()))

        // Both are asked for while the first bind is still pending.
        val ran = mutableListOf<String>()
        manager.runWithService { ran += "first" }
        manager.runWithService { ran += "second" }
        await { ran.size == 2 }
        // Both operations ran, each exactly once and in the order they were asked for, after the
        // single pending bind completed.
        assertEquals(listOf("first", "second"), ran)
        manager.stopTrackingService()
        controller.destroy()
    }
}
