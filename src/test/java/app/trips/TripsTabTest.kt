/*
 * Seeds the preferences, a push registration id and one commute, stored both on the stub backend
 * and in the local table. It then starts MainActivity on the Trips tab's second page and waits for
 * the commute list. It taps the first commute, waits among the Trips host's child fragments for
 * CommuteDetailFragment's connection list and checks its row count. withBackend hands over the
 * application wired to a backend, and the commute row is deleted at the end.
 */
package app.trips

import androidx.recyclerview.widget.RecyclerView
import app.calsara.FakeAndroidKeyStore
import app.dalvedor.CommuteDetailFragment
import app.data.MobservRepository
import app.db.tables.CommutingRoutesDbTable
import app.preferences.AppPreferences
import app.preferences.PushPreferences
import app.tabs.InitFragmentHost
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.dto.CommutingRouteDto
import ch.sbb.mobile.android.vnext.common.dto.RouteDto
import ch.sbb.mobile.android.vnext.common.dto.StopDto
import ch.sbb.mobile.android.vnext.main.MainActivity
import java.time.DayOfWeek
import java.time.Instant
import kotlinx.coroutines.runBlocking
import mobserv.waitFor
import mobserv.withBackend
import navigation.Section
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// From the start: the Trips tab holds the saved trips and the commutes; a commute
// opens its next trips within its time window.
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.mapbox.mapboxsdk", "ch.sbb.mobile.android.vnext.main"]) // see ConnectionDetailFragmentTest
class TripsTabTest {

    companion object {
        @BeforeClass @JvmStatic
        fun deviceKeyStore() = FakeAndroidKeyStore.install()
    }

    @Test
    fun theCommuteTabListsACommuteThatOpensItsNextTrips() = withBackend { app ->
        PushPreferences.get(app).setRegistrationId("reg1")
        // Marks onboarding and commute onboarding done and opens on TRIPS at tab position 1, the
        // page with the commute list.
        AppPreferences.get(app).apply {
            setBoardingFlags(true, true)
            setSelectedFancyTab(Section.TRIPS)
            setSelectedTripsFragmentTabPosition(1)
            setCommuteOnboardingCompleted(true)
        }
        // Route r1 from Bern 8507000 to Thun 8507100 in a 07:00 to 08:00 window on all seven days,
        // so whatever day the test runs qualifies.
        val route = CommutingRouteDto(
            "r1", null, Instant.now(), RouteDto("07:00", "08:00"), null,
            StopDto("8507000", "Bern", "s"), StopDto("8507100", "Thun", "s"), null, null, null, DayOfWeek.values().toList(),
        )
        runBlocking {
            // Registered with the backend under the registration id set above, then stored
            // locally; both use id r1.
            MobservRepository.get(app).postMyJourneysRegistrations("reg1", "r1", route)
            CommutingRoutesDbTable(app).storeOne(route)
        }

        // use closes the controller when the block ends, failure or not.
        Robolectric.buildActivity(MainActivity::class.java).use { started ->
            val activity = started.setup().get()
            // The Trips section's fragment is tagged f followed by the section's ordinal.
            val trips = activity.supportFragmentManager.findFragmentByTag("f" + Section.TRIPS.ordinal) as InitFragmentHost
            fun commutes() = activity.findViewById<RecyclerView>(R.id.commuteListRecyclerView)
            waitFor { (commutes()?.adapter?.itemCount ?: 0) > 0 }
            // The list is measured and laid out by hand at 1080 by 1920, so its first row exists
            // as a child that can be clicked.
            commutes().measure(1080, 1920); commutes().layout(0, 0, 1080, 1920)
            commutes().getChildAt(0).performClick()

            fun detail() = trips.childFragmentManager.fragments.filterIsInstance<CommuteDetailFragment>().firstOrNull()
            // Waits until the detail fragment exists and its connection list holds more than one
            // item.
            waitFor { (detail()?.view?.findViewById<RecyclerView>(R.id.connectionRecyclerView)?.adapter?.itemCount ?: 0) > 1 }
            val list = detail()!!.requireView().findViewById<RecyclerView>(R.id.connectionRecyclerView)
            // three trips (07:00, 07:30, 08:00) and the button to the timetable
            assertEquals(4, list.adapter!!.itemCount)
            assertTrue(activity.findViewById<android.widget.TextView>(R.id.showAllConnectionsButton) != null)
        }
        runBlocking { CommutingRoutesDbTable(app).deleteOne("r1") } // the database is one per process
    }
}
