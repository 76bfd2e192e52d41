/*
 * Drives the real app to the map page and checks what it lists. The backend stub and the location
 * permissions are set up first. A fix is then pushed straight into a callback field of the
 * location service, reached by reflection, and only after that is MainActivity started, so the map
 * page finds a position when it first asks. find and views walk the fragment and view trees, and
 * waitFor pumps the main looper while background work completes. The activity, the system property
 * and the stub are torn down in finally, so a failing assertion still leaves the process clean.
 */
package maptimetable

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.calsara.FakeAndroidKeyStore
import app.data.MobservRepository
import app.location2.LocationService
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.main.MainActivity
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.google.android.material.tabs.TabLayout
import mobserv.MobservStub
import mobserv.useMobserv
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import plan.PlanFragment
import java.util.concurrent.TimeUnit

// The map timetable, from the start: the plan tab's map page asks the backend stand-in for the
// stations in the box around the user's position and lists them (the Mapbox view never becomes ready on
// the JVM); tapping one shows how far away it is. Own sandbox: the location service is one per process
// and keeps the fix and the permission state given here.
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.mapbox.mapboxsdk", "maptimetable"])
class TimetableMapFragmentTest {

    companion object {
        @BeforeClass @JvmStatic
        fun deviceKeyStore() = FakeAndroidKeyStore.install()
    }

    /**
     * Depth first: each fragment is checked itself before its children, and the first match in
     * list order wins; gives null when nothing in the tree matches, which the callers turn into a
     * failure with !!.
     */
    private fun <T> find(type: Class<T>, fragments: List<Fragment>): T? =
        fragments.firstNotNullOfOrNull { if (type.isInstance(it)) type.cast(it) else find(type, it.childFragmentManager.fragments) }

    /**
     * Collects views of the type in pre-order, so the first element is the topmost, leftmost
     * match; a matching view is returned alone and its own children are not searched.
     */
    private fun <T : View> views(type: Class<T>, v: View): List<T> = when {
        type.isInstance(v) -> listOf(type.cast(v))
        v is ViewGroup -> (0 until v.childCount).flatMap { views(type, v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Each round moves the paused main looper's clock on by 50 ms and runs what became due, then
     * sleeps 50 ms of real time for background threads; after 100 rounds, about five seconds, it
     * returns without failing and leaves the assertions that follow to report it.
     */
    private fun waitFor(check: () -> Boolean) {
        repeat(100) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
            if (check()) return
            Thread.sleep(50)
        }
    }

    @Test
    fun theMapPageListsTheStationsAroundTheUserAndTheDistanceToOne() {
        // Started first, because its URL has to be known before the app's settings and repository
        // are pointed at it.
        val backend = MobservStub.start()
        val app = RuntimeEnvironment.getApplication()
        useMobserv(app, backend.url())
        // The repository is one per process and is initialised again here, so it reads the address
        // useMobserv just stored.
        MobservRepository.init(app)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLocationEnabled(true)
        // refreshState runs only after the permissions are granted and the provider enabled, so
        // whatever state it reads from app already includes them.
        val locations = LocationService.getInstance(app).apply { refreshState(app) }
        // the fused location provider reports a fix 150 m from Bern station
        val fix = Location("fused").apply { latitude = 46.95; longitude = 7.44; accuracy = 10f; time = System.currentTimeMillis() }
        (LocationService::class.java.getDeclaredField("highCallback").apply { isAccessible = true }.get(locations) as LocationCallback)
            .onLocationResult(LocationResult.create(listOf(fix)))

        // the touch timetable page passed on the way to the map reads the activity's display
        System.setProperty("robolectric.createActivityContexts", "true")
        // setup() takes the activity through create, start and resume, so the plan fragment and
        // its views exist when they are looked up below.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        try {
            val activity = controller.get()
            val plan = find(PlanFragment::class.java, activity.supportFragmentManager.fragments)!!
            // findViewById gives the tabsLayout view; single() fails unless exactly one TabLayout
            // is at or under it, and index 2 selects its third tab.
            views(TabLayout::class.java, plan.requireView().findViewById(R.id.tabsLayout)).single().getTabAt(2)!!.select()
            // The safe calls make the check false rather than throw while the map fragment is not
            // yet attached or its stations are still empty.
            waitFor { find(TimetableMapFragment::class.java, plan.childFragmentManager.fragments)?.stations?.isNotEmpty() == true }

            val map = find(TimetableMapFragment::class.java, plan.childFragmentManager.fragments)!!
            assertEquals(listOf("Bern"), map.stations.map { it.displayName })
            // The stub's request log is the failure message, so a miss shows which requests were
            // actually made.
            assertTrue(backend.log.toString(), backend.log.any { it.startsWith("GET /api/v4/location/bounding-box/4697") })
            // Taken once, after the stations arrived; the list holds the same view objects, so
            // texts[0] below shows text that is set later.
            val texts = views(TextView::class.java, map.requireView())
            // single fails if the station name appears in more or fewer than one TextView.
            texts.single { it.text == "Bern" }.performClick()
            waitFor { texts[0].text.isNotEmpty() }
            // The pattern must match the whole text, 140 to 159 metres: 150 m passes, while 15 m
            // or 1.5 km do not.
            assertTrue(texts[0].text.toString(), Regex("1[45]\\d m").matches(texts[0].text))
        } finally {
            // The lifecycle runs back down in order, the property is cleared so later activities
            // in this process are built without it, and the stub stops last.
            controller.pause().stop().destroy()
            System.clearProperty("robolectric.createActivityContexts")
            backend.stop()
        }
    }
}
