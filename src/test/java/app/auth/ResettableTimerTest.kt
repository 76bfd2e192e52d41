/*
 * Runs ResettableTimer against Robolectric's shadow AlarmManager. A reset before any interval is
 * set is refused. Repeated resets leave one alarm at the interval ahead, firing that alarm calls
 * the listener once, and stop cancels the pending alarm.
 */
package app.auth

import android.app.AlarmManager
import android.app.Application
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

// The tracker's resettable timeout (position and idle timers): an alarm at now + interval that a
// reset pushes back and that calls its listener once when it goes off.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ResettableTimerTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * The shadow of the application's AlarmManager; the tests read its scheduled alarms and fire
     * them by hand.
     */
    private val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))

    @Test
    fun aResetWithoutIntervalIsRefused() {
        val timer = ResettableTimer(app, {}, null, "position")
        // setInterval was never called, so reset has no interval to schedule with and throws
        // IllegalStateException.
        assertThrows(IllegalStateException::class.java) { timer.reset() }
    }

    @Test
    fun aResetReplacesThePendingTimeoutWhichFiresOnceAndStopEndsIt() {
        var timeouts = 0
        val timer = ResettableTimer(app, { timeouts++ }, null, "position")
        timer.setInterval(30_000)
        timer.reset()
        timer.reset()

        // Two resets leave a single scheduled alarm, so the second reset replaces the first alarm
        // rather than adding another.
        assertEquals(1, alarms.scheduledAlarms.size)
        val alarm = alarms.peekNextScheduledAlarm()!!
        // The window allows for the milliseconds that pass between reset and this clock read. With
        // an interval of 30_000, the trigger lands at most 30_000 ms ahead.
        assertTrue(alarm.triggerAtMs - System.currentTimeMillis() in 29_000..30_000)

        alarms.fireAlarm(alarm)
        // fireAlarm only queues the delivery; idling the main looper runs the listener before the
        // count is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, timeouts)

        timer.reset()
        timer.stop()
        assertEquals(0, alarms.scheduledAlarms.size)
    }
}
