/*
 * Builds a real PositionMonitor for each check from the app context, a ServerClock, a log sink and
 * a main-looper handler, and replaces its tracker state and strategy name with lambdas. The state
 * lambda reads the test's trackerState field on every call, so a test changes what the monitor
 * sees just by assigning that field. Fixes are PositionEvent values at one fixed point that differ
 * only in provider and accuracy. They are fed in through newPositionReceived or judged by a
 * strategy from StrategyFactory.
 */
package position

import android.app.Application
import android.os.Handler
import android.os.Looper
import app.auth.ContentLogger
import app.auth.TaskExecutor
import app.http.adapters.InfoHttpAdapterImpl
import app.positioning.PositionListener
import app.positioning.PositionStatusListener
import com.google.android.gms.common.api.ResolvableApiException
import com.zalririx.sdk.api.domains.GeoJsonPoint
import com.zalririx.sdk.api.services.tracking.domain.TrackerState
import com.zalririx.sdk.internal.domains.AppDomain
import com.zalririx.sdk.internal.domains.AppName
import com.zalririx.sdk.internal.domains.LocationProvider
import com.zalririx.sdk.internal.domains.PositionProviderStatus
import com.zalririx.sdk.internal.domains.PositioningAccuracyLevel
import com.zalririx.sdk.internal.domains.ZalririxSdkParameters
import com.zalririx.sdk.internal.domains.events.PositionEvent
import com.zalririx.sdk.internal.services.position.accuracy.BackgroundHighAccuracyStrategyName
import logging.LogSinkImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import position.accuracy.StrategyFactory
import positioning.LocationRequestFactory
import retrofit2.Retrofit
import servertime.ServerClock

/** Rules of the SDK's position monitor: when lookup runs, mocked fixes, and when a fix is too coarse. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PositionMonitorTest {

    private val context = RuntimeEnvironment.getApplication()
    private val log = LogSinkImpl(ContentLogger(context, TaskExecutor()))
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Only quickStartStationLookup varies; the same parameters also feed the clock's HTTP adapter.
     */
    private fun parameters(quickStart: Boolean) =
        ZalririxSdkParameters(AppDomain.of("test"), AppName.of("test"), "http://127.0.0.1:1/", quickStartStationLookup = quickStart)
    private val clock = ServerClock(InfoHttpAdapterImpl(context, Retrofit.Builder().baseUrl("http://127.0.0.1:1/").build(), parameters(true)), log)
    /**
     * The lambda below reads this field on every query, so later assignments reach the monitor.
     */
    private var trackerState = TrackerState.CHECK_IN

    private fun monitor(quickStart: Boolean) =
        PositionMonitor(context, clock, log, handler, LocationRequestFactory(), parameters(quickStart)).also {
            it.trackerState = { trackerState }
            // The strategy name is pinned to REPEATING for every monitor.
            it.backgroundHighAccuracyStrategyName = { BackgroundHighAccuracyStrategyName.REPEATING }
        }

    /**
     * Position is fixed; only provider and accuracy vary, and the time state comes from the clock.
     */
    private fun fix(provider: LocationProvider, accuracy: Float) =
        PositionEvent(GeoJsonPoint.create(8.54, 47.37), provider, accuracy, clock.currentState(), null, null)

    @Test
    fun lookupFollowsTrackingUntilSetAndCannotChangeWhileTracking() {
        val monitor = monitor(quickStart = false)
        // Without quick start and while checking in, lookup is off.
        assertFalse(monitor.isLookupEnabled)
        trackerState = TrackerState.TRACKING
        // Switching to TRACKING turns it on without any call to the monitor.
        assertTrue(monitor.isLookupEnabled)
        monitor.setLookupEnabled(false)
        // While tracking, a request to switch it off is ignored.
        assertTrue(monitor.isLookupEnabled)
        trackerState = TrackerState.CHECK_IN
        monitor.setLookupEnabled(true)
        // Back in CHECK_IN, an explicit true holds.
        assertTrue(monitor.isLookupEnabled)
        // Quick start turns lookup on from the start, even in CHECK_IN.
        assertTrue(monitor(quickStart = true).isLookupEnabled)
    }

    @Test
    fun mockedFixIsNotPassedOnButAsksForResolution() {
        val monitor = monitor(quickStart = true)
        val received = mutableListOf<PositionEvent>()
        val statuses = mutableListOf<PositionProviderStatus>()
        monitor.addStatusListener(object : PositionStatusListener {
            override fun onStatusChanged(status: PositionProviderStatus) { statuses += status }
            // Resolvable errors are not handled here; only the status changes are recorded.
            override fun onResolvableApiException(exception: ResolvableApiException) {}
        })
        monitor.register(object : PositionListener() {
            override fun onPosition(position: PositionEvent) { received += position }
            override fun getAccuracyLevel() = PositioningAccuracyLevel.BALANCED
        })
        // A fix from the mock provider reaches no listener and marks the status as needing
        // resolution.
        monitor.newPositionReceived(fix(LocationProvider.MOCK, 5f))
        assertTrue(received.isEmpty())
        assertEquals(PositionProviderStatus.RESOLUTION_REQUIRED, statuses.last())
        // The next non-mock fix is passed on and the status returns to ENABLED.
        monitor.newPositionReceived(fix(LocationProvider.UNKNOWN, 5f))
        assertEquals(1, received.size)
        assertEquals(PositionProviderStatus.ENABLED, statuses.last())
    }

    @Test
    fun fixIsTooCoarseOnlyBelowHighWhileTracking() {
        val strategy = StrategyFactory(monitor(quickStart = true), handler, log)
            .createStrategy(BackgroundHighAccuracyStrategyName.REPEATING)
        val balanced = PositioningAccuracyLevel.BALANCED
        // For a BALANCED request while tracking, the limit lies between 800 and 1200: 1200 is too
        // coarse, 800 is not.
        assertTrue(strategy.isAccuracyInsufficient(balanced, fix(LocationProvider.UNKNOWN, 1200f), TrackerState.TRACKING))
        assertFalse(strategy.isAccuracyInsufficient(balanced, fix(LocationProvider.UNKNOWN, 800f), TrackerState.TRACKING))
        // Outside TRACKING the same 1200 is accepted.
        assertFalse(strategy.isAccuracyInsufficient(balanced, fix(LocationProvider.UNKNOWN, 1200f), TrackerState.CHECK_IN))
        // A HIGH request is not judged too coarse here, even at 5000.
        assertFalse(strategy.isAccuracyInsufficient(PositioningAccuracyLevel.HIGH, fix(LocationProvider.UNKNOWN, 5000f), TrackerState.TRACKING))
    }
}
