package connectiondetail

import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import app.calsara.FakeAndroidKeyStore
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.main.MainActivity
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import app.data.MobservRepository
import mobserv.MobservStub
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

// Jobs 4 and 38, the transfer on a map with its indoor route, from the start: the connection detail (opened
// by MainActivity's intent) of a trip to an address ends with a walk; its row asks the transfer-map server
// (on the backend stand-in's port) for the route with indoor=true, and its map button opens the map dialog
// with that route and the station's levels (the Mapbox view itself never becomes ready on the JVM).
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1500dp") // a tall screen: the walk's row is on it without scrolling
class MapDialogTest {

    companion object {
        @BeforeClass @JvmStatic
        fun deviceKeyStore() = FakeAndroidKeyStore.install()
    }

    private fun <T : Fragment> find(type: Class<T>, fragments: List<Fragment>): T? =
        fragments.firstNotNullOfOrNull { if (type.isInstance(it)) type.cast(it) else find(type, it.childFragmentManager.fragments) }

    private fun waitFor(check: () -> Boolean) {
        repeat(100) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS) // frames: lays out the list
            if (check()) return
            Thread.sleep(50)
        }
    }

    @Test
    fun theWalkOfTheDetailOpensTheMapWithItsIndoorRoute() {
        val backend = MobservStub.start()
        val app = RuntimeEnvironment.getApplication()
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("MOBSERV_BASEURL", backend.url()).commit()
        MobservRepository.init(app)
        val departure = LocalDateTime.now().plusDays(1).withHour(9).withMinute(5).withSecond(0).withNano(0)
        val context = "Zürich HB|Bern, Bahnhofstrasse 1|" + DateTimeFormatter.ofPattern("yyyy-MM-dd HH-mm").format(departure) + "|0"
        val intent = Intent(app, MainActivity::class.java)
            .setAction("ch.sbb.mobile.android.preview_CONNECTION_DETAIL")
            .putExtra(MainActivity.EXTRA_RECONSTRUCTION_CONTEXT, context)
        val controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        try {
            val activity = controller.get()
            fun detail() = find(ConnectionDetailFragment::class.java, activity.supportFragmentManager.fragments)?.view
            waitFor { detail()?.findViewById<View>(R.id.transferLayout) != null }
            detail()!!.findViewById<View>(R.id.transferLayout).performClick()
            waitFor {
                detail()?.findViewById<View>(R.id.transferOpenMap)?.performClick()
                find(MapDialog::class.java, activity.supportFragmentManager.fragments) != null
            }

            val dialog = find(MapDialog::class.java, activity.supportFragmentManager.fragments)!!
            assertEquals("Walk to Bern, Bahnhofstrasse 1", dialog.title)
            assertTrue(backend.log.toString(), backend.log.any { it.startsWith("GET /galravik/transfer?station=Bern&") && it.endsWith("&indoor=true") })
            val start = JSONObject(dialog.requireArguments().getString("ARG_ROUTE_DATA")!!).getJSONArray("features").getJSONObject(0)
            assertEquals("[-1,0]", start.getJSONObject("properties").getJSONArray("stationLevels").toString())
            assertEquals("[7.439122,46.948825]", start.getJSONObject("geometry").getJSONArray("coordinates").getJSONArray(0).toString())
        } finally {
            controller.pause().stop().destroy()
            backend.stop()
        }
    }
}
