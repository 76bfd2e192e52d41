/*
 * Feeds the SDK's tracking callbacks through TrackingListener into one BravaZoManager and waits on
 * the manager's state flows for each resulting state. The steps build on shared state in order.
 * Ready preselects a station. Tracking and idle carry the tracker's times. An insolvent not-ready
 * report sets a session flag that keeps a later ready callback blocked until resetSessionFlags.
 * The key store, OAuth subject and accepted terms are set up before the manager is obtained.
 */
package ch.sbb.mobile.android.vnext.featureeasyride

import android.app.Application
import app.calsara.FakeAndroidKeyStore
import app.calsara.OAuthManager
import app.journey.JourneyState
import app.preferences.PaymentPrefs
import com.zalririx.sdk.api.domains.GeoJsonPoint
import com.zalririx.sdk.api.domains.Instant
import com.zalririx.sdk.api.domains.StationRest
import com.zalririx.sdk.api.services.tracking.JourneyTracking
import com.zalririx.sdk.api.services.tracking.Tracker
import com.zalririx.sdk.api.services.tracking.domain.TrackerId
import java.util.EnumSet
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The check-in state machine: the SDK's tracking callbacks as the manager turns them into screen states. */
@RunWith(RobolectricTestRunner::class)
// Own sandbox (instrumentation differs), so the check-in manager and its stores start fresh, not as earlier test classes left them.
@Config(application = Application::class, instrumentedPackages = ["ch.sbb.mobile.android.vnext.featureeasyride"])
class BravaZoManagerTest {

    /**
     * Blocks until the flow's current or a later value passes the check and returns that value. A
     * StateFlow hands out its current value first, so a state already reached is seen at once. A
     * state never reached fails with a timeout after 5 seconds.
     */
    private fun <T> StateFlow<T>.await(check: (T) -> Boolean): T =
        runBlocking { withTimeout(5_000) { first(check) } }

    companion object {
        /** A running tracker as the SDK hands it to the app. */
        fun tracker(startMillis: Long) = object : Tracker {
            override fun getTrackerId() = TrackerId.create("tracker-1")
            override fun getCommunityId() = null
            override fun getTrackerStartTime() = Instant.ofEpochMilli(startMillis)
            override fun getTrackerElapsedTime() = null
            override fun getCheckInStationName() = "Bern"
            override fun getExternalData() = emptyMap<String, String>()
            override fun getTickets() = emptyList<com.zalririx.sdk.api.services.tracking.domain.Ticket>()
            override fun getTrackerState() = null
            override fun addTicketOpenedEvent() {}
            override fun addTicketClosedEvent() {}
        }
    }

    @Test
    fun trackingCallbacksDriveTheCheckInStates() {
        val app = RuntimeEnvironment.getApplication()
        FakeAndroidKeyStore.install()
        OAuthManager.initialize(app, "bravazo-test")
        OAuthManager.setSubject("user-1")
        PaymentPrefs.get(app).isAgbAccepted = true
        val manager = BravaZoManager.get(app)
        // The listener takes the manager and app directly, so the test invokes the SDK callbacks
        // itself and needs no running SDK.
        val sdkListener = TrackingListener(manager, app)

        // Ready: the first nearby station is preselected for the slider.
        val bern = StationRest("8507000", "Bern", GeoJsonPoint.create(7.43, 46.95), emptyList())
        sdkListener.onReady(listOf(bern))
        manager.journeyState.await { it is JourneyState.ReadyState }
        assertEquals("Bern", manager.stationState.await { it != null }?.name())

        // Tracking: the tab shows the live ticket, its check-in time comes from the tracker.
        sdkListener.onTracking(tracker(1_000L))
        manager.journeyState.await { it is JourneyState.TrackingState }
        // The 1,000 ms start time given to the tracker must come back unchanged as
        // checkInTimeInMillis.
        assertEquals(1_000L, manager.checkState.await { it != null }?.checkInTimeInMillis)

        // Repeated idle callbacks keep the first idle start, so the countdown does not restart.
        sdkListener.onTrackingIdle(tracker(1_000L), EnumSet.of(JourneyTracking.TrackingIdleReason.LOCATION_SERVICE_NOT_AVAILABLE))
        // The casts are needed because await returns the flow's declared JourneyState type.
        val firstIdle = manager.journeyState.await { it is JourneyState.TrackingIdleState } as JourneyState.TrackingIdleState
        sdkListener.onTrackingIdle(tracker(1_000L), EnumSet.of(JourneyTracking.TrackingIdleReason.LOCATION_SERVICES_WRONG_ACCURACY))
        // Waiting for the second reason, not just for any idle state, ensures the second callback
        // has been applied before the start times are compared; the first idle state alone would
        // already pass a plain type check.
        val secondIdle = manager.journeyState.await {
            it is JourneyState.TrackingIdleState && it.reasons.contains(JourneyTracking.TrackingIdleReason.LOCATION_SERVICES_WRONG_ACCURACY)
        } as JourneyState.TrackingIdleState
        assertEquals(firstIdle.startTime, secondIdle.startTime)

        // An insolvent user is blocked from checking in until a new payment method resets the flag.
        sdkListener.onNotReady(EnumSet.of(JourneyTracking.NotReadyReason.USER_INSOLVENT))
        assertTrue(manager.sessionStateFlow.await { it.isInsolvent }.isInsolvent)
        sdkListener.onReady(listOf(bern))
        // While the insolvent flag is set, even a ready callback with a station gives
        // NotReadyState, marked hasUserInsolvent.
        val blocked = manager.journeyState.await { it is JourneyState.NotReadyState } as JourneyState.NotReadyState
        assertTrue(blocked.hasUserInsolvent)
        // Clearing the session flags alone, with no new callback, brings the journey back to
        // ReadyState.
        manager.resetSessionFlags()
        manager.journeyState.await { it is JourneyState.ReadyState }
    }
}
