/*
 * Runs a full screen flow under Robolectric and inspects what reaches the map dialog. A fake
 * keystore is installed once for the class. A stub backend is started before the Plan tab screen,
 * which is built on it. The test searches, opens the first result and then polls with
 * frame-advancing waits until the detail fragment, the unfolded walk row and finally MapDialog
 * appear. It then checks the dialog's title, the request logged by the backend and the GeoJSON
 * passed in the dialog's arguments. Screen and backend are closed in finally, the screen first.
 */
package connectiondetail

import android.view.View
import androidx.fragment.app.Fragment
import app.calsara.FakeAndroidKeyStore
import ch.sbb.mobile.android.vnext.R
import mobserv.MobservStub
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import solvatix.Pick
import solvatix.ScreenDriver
import solvatix.planTabFromStart
import solvatix.search
import solvatix.touch

// The transfer on a map with its indoor route, from the start: a trip searched on the Plan
// tab through the place picker from Lausanne to an address ends with a walk; in the first result's detail
// the walk's row asks the transfer-map server
// (on the backend stand-in's port) for the route with indoor=true, and its map button opens the map dialog
// with that route and the station's levels (the Mapbox view itself never becomes ready on the JVM).
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1500dp") // a tall screen: the walk's row is on it without scrolling
class MapDialogTest {

    companion object {
        @BeforeClass @JvmStatic
        fun deviceKeyStore() = FakeAndroidKeyStore.install()
    }

    /**
     * Searches the fragment tree depth first. It checks each fragment, then the fragment's
     * children, and returns the first match, or null when none is found.
     */
    private fun <T : Fragment> find(type: Class<T>, fragments: List<Fragment>): T? =
        fragments.firstNotNullOfOrNull { if (type.isInstance(it)) type.cast(it) else find(type, it.childFragmentManager.fragments) }

    /**
     * Tries up to 100 times, about ten seconds with both delays, and returns without failing when
     * the condition never holds.
     */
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
        // from the Plan tab through the place picker: Lausanne to an address, whose trip ends with a walk
        val screen = ScreenDriver.planTabFromStart(backend)
        try {
            screen.search(Pick("Lau", "Lausanne"), Pick("Bern", "Bern, Bahnhofstrasse 1"))
            val activity = screen.host!!.requireActivity()
            // Tapping the first result opens its connection detail.
            touch(screen.waitFor("IC 1"))
            // The fragment is looked up again on every call, because it and its view may not exist
            // yet when the wait starts.
            fun detail() = find(ConnectionDetailFragment::class.java, activity.supportFragmentManager.fragments)?.view
            waitFor { detail()?.findViewById<View>(R.id.transferLayout) != null }
            // folded, the walk's row shows neither its map nor the map button; a tap unfolds them
            assertFalse(detail()!!.findViewById<View>(R.id.transferOpenMap).isShown)
            touch(detail()!!.findViewById(R.id.transferLayout))
            waitFor {
                // The map button is tapped on each pass once it is shown, until the dialog is
                // found in the fragment manager.
                detail()?.findViewById<View>(R.id.transferOpenMap)?.takeIf { it.isShown }?.let(::touch)
                find(MapDialog::class.java, activity.supportFragmentManager.fragments) != null
            }

            val dialog = find(MapDialog::class.java, activity.supportFragmentManager.fragments)!!
            assertEquals("Walk to Bern, Bahnhofstrasse 1", dialog.title)
            // The whole request log is the failure message, so a mismatch shows what was actually
            // asked.
            assertTrue(backend.log.toString(), backend.log.any { it.startsWith("GET /galravik/transfer?station=Bern&") && it.endsWith("&indoor=true") })
            // The route reaches the dialog as a GeoJSON string argument. Its first feature carries
            // the station levels and the start of the line.
            val start = JSONObject(dialog.requireArguments().getString("ARG_ROUTE_DATA")!!).getJSONArray("features").getJSONObject(0)
            assertEquals("[-1,0]", start.getJSONObject("properties").getJSONArray("stationLevels").toString())
            // GeoJSON lists longitude before latitude.
            assertEquals("[7.439122,46.948825]", start.getJSONObject("geometry").getJSONArray("coordinates").getJSONArray(0).toString())
        } finally {
            screen.close()
            backend.stop()
        }
    }
}
