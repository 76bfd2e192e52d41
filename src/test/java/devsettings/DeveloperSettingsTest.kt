/*
 * Drives MainActivity's system report and developer settings dialogs as a user would, with a local
 * HttpServer acting as the other backend. The texts and findAuto helpers walk view trees depth
 * first. The test reads the report's labels, switches the environment to manual, enters the
 * server's URL in the endpoint's edit dialog and flips certificate pinning. It then closes the
 * settings and checks that the app restarts and that its new clients ask the new URL for features.
 * Each dialog step is followed by idling the main looper so fragment transactions commit before
 * lookup.
 */
package devsettings

import android.content.Intent
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.preference.CheckBoxPreference
import androidx.preference.ListPreference
import app.calsara.FakeAndroidKeyStore
import ch.sbb.mobile.android.vnext.developersettings.DeveloperSettingsFragment
import ch.sbb.mobile.android.vnext.developersettings.EndpointPreference
import ch.sbb.mobile.android.vnext.main.MainActivity
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import systemreport.SystemReportDialog
import java.net.InetSocketAddress
import java.util.Collections

/**
 * The system report and the developer settings' endpoint, opened as the profile opens them.
 * Own sandbox (its own instrumented-package list): the app's settings singleton (AppConfigStore) keeps
 * the preferences of the first Application it met, which in a shared sandbox is another test's.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.mapbox.mapboxsdk", "devsettings"])
class DeveloperSettingsTest {

    companion object {
        @BeforeClass @JvmStatic
        fun deviceKeyStore() = FakeAndroidKeyStore.install()
    }

    /**
     * Collects the text of every TextView under the view, in layout order.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun reportListsDeviceAndAppAndTheEndpointSettingPointsTheAppAtAnotherBackend() {
        // another backend: answers the feature list and notes what it was asked
        val asked = Collections.synchronizedList(ArrayList<String>())
        // Port 0 lets the system pick a free port, which is read back through address.port.
        val other = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            // Every path gets the same empty feature list. The handler runs on the server's own
            // thread, hence the synchronized list.
            createContext("/") { exchange ->
                asked += exchange.requestURI.path
                val body = """{"features":[]}""".toByteArray()
                exchange.responseHeaders.add("Content-Type", "application/json")
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
            start()
        }
        val url = "http://127.0.0.1:${other.address.port}/"
        try {
            val app = RuntimeEnvironment.getApplication()
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

            activity.showDialogFragment(SystemReportDialog.newInstance(), SystemReportDialog.getTag())
            ShadowLooper.idleMainLooper()
            val report = activity.supportFragmentManager.findFragmentByTag(SystemReportDialog.getTag()) as SystemReportDialog
            val lines = texts(report.requireView())
            // The device line is built just as the expected string is, from Build.MANUFACTURER and
            // Build.MODEL.
            assertTrue(lines.containsAll(listOf("Application Version", "Device Type", Build.MANUFACTURER + " " + Build.MODEL)))
            report.dismiss()

            activity.showDialogFragment(DeveloperSettingsDialog.newInstance(), DeveloperSettingsDialog.CLASS_NAME)
            ShadowLooper.idleMainLooper()
            val dialog = activity.supportFragmentManager.findFragmentByTag(DeveloperSettingsDialog.CLASS_NAME) as DeveloperSettingsDialog
            val settings = dialog.childFragmentManager.fragments.filterIsInstance<DeveloperSettingsFragment>().single()
            val environment = settings.findPreference<ListPreference>("ENVIRONMENT")!!
            // The value is set only when the change listener accepts it, as with a real choice.
            // The endpoint is enabled only once manual is chosen.
            if (environment.callChangeListener("manual")) environment.value = "manual"
            val endpoint = settings.findPreference<EndpointPreference>("MOBSERV_BASEURL")!!
            assertTrue(endpoint.isEnabled)

            endpoint.performClick()
            ShadowLooper.idleMainLooper()
            // The edit dialog is added to the settings fragment's parent fragment manager, not the
            // activity's.
            val edit = settings.parentFragmentManager.findFragmentByTag(DeveloperSettingsPreferenceDialog.CLASS_NAME) as DeveloperSettingsPreferenceDialog
            val alert = edit.dialog as AlertDialog
            findAuto(alert.window!!.decorView)!!.setText(url)
            // The positive button stores the typed URL in the preference.
            alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            ShadowLooper.idleMainLooper()
            assertEquals(url, endpoint.value)

            // a change that needs fresh clients: closing the settings resets them and restarts the app
            settings.findPreference<CheckBoxPreference>("DISABLE_CERTIFICATE_PINNING")!!.performClick()
            dialog.dismiss()
            ShadowLooper.idleMainLooper()
            // The restart is recorded by the shadow application rather than launched.
            val restart = shadowOf(app).nextStartedActivity
            assertEquals(MainActivity::class.java.name, restart.component!!.className)
            assertTrue(restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
            // The new clients call from their own threads, so the test polls up to about five
            // seconds for a request to arrive.
            repeat(100) { if (asked.isEmpty()) Thread.sleep(50) }
            assertTrue(asked.toString(), asked.any { "/features" in it })
        } finally {
            other.stop(0)
        }
    }

    /**
     * Returns the first AutoCompleteTextView found depth first, or null when there is none.
     */
    private fun findAuto(view: View): AutoCompleteTextView? = when (view) {
        is AutoCompleteTextView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findAuto(view.getChildAt(it)) }
        else -> null
    }
}
