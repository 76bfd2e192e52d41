/*
 * Screen-off broadcasts reach a `ScreenObserver` inside an `IdleAnalyticsMonitor`, and a recording
 * listener counts the events that come through `ServiceLocatorImpl`. Broadcasts sent before a
 * listener registers, while it is registered, and after it unregisters show that only the one in
 * between is delivered. Looking up a type with nothing registered gives null, and a listener whose
 * type has no source gets nothing.
 */
package events

import android.app.Application
import android.content.Intent
import app.events.IdleAnalyticsListener
import app.events.IdleAnalyticsMonitor
import app.tracking.observers.ScreenObserver
import com.google.gson.JsonObject
import com.zalririx.sdk.api.domains.Duration
import com.zalririx.sdk.api.domains.Instant
import com.zalririx.sdk.internal.domains.DataEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import servertime.OffsetType
import servertime.ServerTime
import timing.TrackingTimer

// The tracker's monitors: a listener is routed to the source of its kind, the first listener starts
// the source's observers and the last one stops them.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ServiceLocatorImplTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * A fixed clock: device time now, zero interval, never expired, so the observer's events do
     * not depend on timing.
     */
    private val clock = object : TrackingTimer {
        override fun scheduleAfter(elapsedRealtimeMs: Duration) = currentState()
        override fun getInterval(): Duration = Duration.ofMillis(0)
        override fun currentState() = ServerTime(OffsetType.DEVICE_TIME, Instant.now())
        override fun isExpired(timeToCompare: Instant) = false
        override fun reset() {}
    }
    private val received = mutableListOf<DataEvent>()
    /**
     * Records every event it is given in `received`, in order.
     */
    private val listener = object : IdleAnalyticsListener() {
        override fun onEvent(event: DataEvent) {
            received += event
        }
    }

    /**
     * The main looper must be idled for the registered receiver to run before the next step.
     */
    private fun screenOff() {
        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
        shadowOf(app.mainLooper).idle()
    }

    @Test
    fun listenersReachTheirSourceOnlyWhileRegistered() {
        val monitor = IdleAnalyticsMonitor(listOf(ScreenObserver(app, clock)))
        val locator = ServiceLocatorImpl().apply { register(monitor) }
        // A lookup by type returns the very monitor that was registered.
        assertSame(monitor, locator.get(ComponentType.idleAnalytics, IdleAnalyticsMonitor::class.java))
        // A type with nothing registered gives null.
        assertNull(locator.get(ComponentType.position, IdleAnalyticsMonitor::class.java))

        // No listener is registered yet, so this broadcast is not recorded.
        screenOff()
        locator.registerAll(listener, null)
        // Only this broadcast, sent while the listener is registered, is counted.
        screenOff()
        locator.unregisterAll(listener)
        // After unregistering, the observers are stopped and this broadcast is not recorded.
        screenOff()

        assertEquals(1, received.size)
        // The single event's data names the observer type and the broadcast action.
        val data = received[0].data as JsonObject
        assertEquals("screen", data.get("observerType").asString)
        assertEquals("SCREEN_OFF", data.get("intentAction").asString)
    }

    @Test
    fun aListenerForATypeWithoutSourceIsDropped() {
        val locator = ServiceLocatorImpl()
        // No monitor is registered, so the listener has no source of its kind.
        locator.register(ComponentType.idleAnalytics, listener)
        locator.registerAll(listener)
        screenOff()
        // Neither registration delivered the broadcast.
        assertEquals(0, received.size)
    }
}
