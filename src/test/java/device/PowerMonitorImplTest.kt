/*
 * Drives PowerMonitorImpl with real Robolectric broadcasts and records every event a listener
 * gets. Sticky battery broadcasts set the level. The power-save flag is set on the shadow
 * PowerManager and announced with its broadcast. Idling the main looper delivers the broadcasts.
 * The monitor needs a ServerClock, built from an info adapter on a local address.
 */
package device

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.BatteryManager
import android.os.PowerManager
import app.auth.ContentLogger
import app.auth.TaskExecutor
import app.http.adapters.InfoHttpAdapterImpl
import app.tracking.events.PowerListener
import com.zalririx.sdk.internal.domains.AppDomain
import com.zalririx.sdk.internal.domains.AppName
import com.zalririx.sdk.internal.domains.ZalririxSdkParameters
import com.zalririx.sdk.internal.domains.events.PowerEvent
import logging.LogSinkImpl
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import servertime.ServerClock

/** Battery broadcasts reach the listeners only when the power state changed; refresh always reports. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PowerMonitorImplTest {

    private val context = RuntimeEnvironment.getApplication()
    private val log = LogSinkImpl(ContentLogger(context, TaskExecutor()))
    private val parameters = ZalririxSdkParameters(AppDomain.of("test"), AppName.of("test"), "http://127.0.0.1:1/")
    private val clock = ServerClock(InfoHttpAdapterImpl(context, Retrofit.Builder().baseUrl(parameters.zalririxServerUrl).build(), parameters), log)

    /**
     * Levels are sent against a scale of 100, so 80 becomes a batteryLevel of 0.8.
     */
    private fun battery(level: Int) = context.sendStickyBroadcast(
        Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
    )

    @Test
    fun onlyChangesArePassedOn() {
        // The broadcast is sticky and sent before the monitor exists, so the monitor can read the
        // level as soon as it registers.
        battery(80)
        val events = mutableListOf<PowerEvent>()
        val monitor = PowerMonitorImpl(context, clock, log)
        monitor.addListener(object : PowerListener() {
            override fun onPower(powerEvent: PowerEvent) {
                events += powerEvent
            }
        })
        // Adding the listener delivers the current state at once, with no further broadcast.
        assertEquals(1, events.size)
        assertEquals(0.8f, events[0].batteryLevel, 0.001f)

        // The same level again changes nothing, so after idling there is still one event.
        battery(80)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(1, events.size)

        // The shadow's flag must be set before the broadcast, because the monitor reads the mode
        // when the broadcast arrives.
        shadowOf(context.getSystemService(Context.POWER_SERVICE) as PowerManager).setIsPowerSaveMode(true)
        context.sendBroadcast(Intent(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED))
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(2, events.size)
        assertEquals(true, events[1].savingMode)

        // refresh reports synchronously even though nothing changed.
        monitor.refresh()
        assertEquals(3, events.size)
    }
}
