/*
 * Drives the trip companion screen two ways. Two tests save a trip and open it from MainActivity's
 * Trips tab with openTripFromTheTripsTab, which hands the running activity to a check block and
 * deletes the trip afterwards; the others put TripCompanionAdapter alone in a plain activity
 * through tripList and feed it timeline items directly. Whether a transfer map runs is read from
 * MapView's private isStarted field by reflection, after idling the main looper so posted binding
 * and lifecycle work has run.
 */
package zendalix

import android.app.Application
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.calsara.FakeAndroidKeyStore
import app.commuting2.TripManager
import app.connection.section.AccessibilityInfo
import app.connection.section.ConnectionSection
import app.connection.section.OccupancyInfo
import app.connection.section.SectionType
import app.data.MobservRepository
import app.preferences.AppPreferences
import app.trips.triplist2.TripListAdapter
import app.zendalix.adapter.TripCompanionAdapter
import app.zendalix.timeline.BeforeChangeItem
import app.zendalix.timeline.BeforeDepartureItem
import app.zendalix.timeline.BeforeDestinationItem
import app.zendalix.timeline.TimelineItem
import app.zendalix.timeline.TransferMapItem
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.dto.TripDto
import ch.sbb.mobile.android.vnext.main.MainActivity
import ch.sbb.mobile.android.vnext.uicomponents.model.BoardingAssistance
import ch.sbb.mobile.android.vnext.uicomponents.model.GalravikMapData
import ch.sbb.mobile.android.vnext.uicomponents.model.GalravikTransferData
import ch.sbb.mobile.android.vnext.uicomponents.model.OccupancyLevel
import com.mapbox.mapboxsdk.Mapbox
import com.mapbox.mapboxsdk.maps.MapView
import java.time.Duration
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.runBlocking
import mobserv.waitFor
import mobserv.withBackend
import navigation.Section
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

// From the start: a saved trip (saving a found connection: TripListViewModelTest) is listed in
// the Trips tab; tapping it opens its trip companion screen with the trip's header and its timeline
// step before departure.
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.mapbox.mapboxsdk", "ch.sbb.mobile.android.vnext.main"], qualifiers = "w411dp-h891dp") // see ConnectionDetailFragmentTest
class TripCompanionFragmentTest {

    companion object {
        @BeforeClass @JvmStatic
        fun deviceKeyStore() = FakeAndroidKeyStore.install()
    }

    @Test
    fun aSavedTripOpensFromTheTripsTabWithHeaderAndStep() = withBackend { app ->
        val departure = LocalDateTime.now().plusDays(1).withHour(10).withMinute(4).withSecond(0).withNano(0)
        // The departure is tomorrow at 10:04 with seconds and nanoseconds cleared, so it lies
        // ahead of the clock whenever the test runs.
        openTripFromTheTripsTab(app, "trip-11", "Zürich HB", departure) { started ->
            val activity = started.get()
            // Null until the timeline has laid-out rows and its adapter holds at least two items,
            // so the wait below ends only once both hold.
            fun steps() = activity.findViewById<RecyclerView>(R.id.tripStateRecyclerView)?.takeIf { it.childCount > 0 && it.adapter!!.itemCount >= 2 }
            waitFor { steps() != null }
            // Gathers the non-empty text of every shown TextView, walking the window's whole view
            // tree depth first, the header included.
            val texts = mutableListOf<String>()
            fun collect(v: android.view.View) {
                if (v is TextView && v.isShown && v.text.isNotEmpty()) texts.add(v.text.toString())
                if (v is android.view.ViewGroup) for (c in 0 until v.childCount) collect(v.getChildAt(c))
            }
            collect(activity.window.decorView)
            assertEquals(2, steps()!!.adapter!!.itemCount)
            // Bern is the start the trip's context names, so shown text carrying it ties the
            // screen to this trip.
            assertTrue(texts.any { it.contains("Bern") })
        }
    }

    // Saves a trip from Bern to the destination, opens it from the Trips tab of MainActivity as a
    // user does, hands on the started activity, then deletes the trip: the trip store is one per process.
    private fun openTripFromTheTripsTab(app: Application, tripId: String, destination: String, departure: LocalDateTime, check: (ActivityController<MainActivity>) -> Unit) {
        // For the first test the context reads Bern|Zürich HB|, then the date, then 10-04 and |0;
        // the pattern writes the time with a hyphen.
        val context = "Bern|$destination|" + DateTimeFormatter.ofPattern("yyyy-MM-dd HH-mm").format(departure) + "|0"
        // runBlocking runs the suspending repository call to its end on the test thread, so the
        // connection exists before the trip is saved.
        val connection = runBlocking { MobservRepository.get(app).getJourneyConnection(context) }
        runBlocking { TripManager.get(app).saveOrReplace(TripDto(tripId, context, null, null, null, false, null).apply { this.connection = connection }) }
        // Written before the activity is built below, so the Trips section and its first tab are
        // already the stored choice when it starts.
        AppPreferences.get(app).apply { setBoardingFlags(true, true); setSelectedFancyTab(Section.TRIPS); setSelectedTripsFragmentTabPosition(0) }

        // use closes the controller once the block returns, so the trip is deleted only after the
        // activity is gone.
        Robolectric.buildActivity(MainActivity::class.java).use { started ->
            val activity = started.setup().get()
            fun trips() = activity.findViewById<RecyclerView>(R.id.tripListRecyclerView)
            // The first adapter position whose getTripItem does not throw; runCatching turns a
            // throwing position into a failure, so if 0 throws and 1 succeeds the row is 1, and a
            // missing or other adapter gives null.
            fun tripRow() = (trips()?.adapter as? TripListAdapter)?.let { a -> (0 until a.itemCount).firstOrNull { runCatching { a.getTripItem(it) }.isSuccess } }
            waitFor { tripRow() != null }
            // Plain ints used as measure specs carry mode UNSPECIFIED with those sizes; the layout
            // gives the list bounds, so holders exist for the lookup below.
            trips().apply { measure(1080, 1920); layout(0, 0, 1080, 1920) }
            trips().findViewHolderForAdapterPosition(tripRow()!!)!!.itemView.performClick()
            check(started)
        }
        runBlocking { TripManager.get(app).delete(tripId) }
    }

    /** The trip screen's list with its adapter in a plain activity, whose callbacks do nothing. */
    private fun tripList(): RecyclerView {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // Set before the list is made, so views created from this context afterwards resolve the
        // app theme's attributes.
        activity.setTheme(R.style.AppTheme)
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        activity.setContentView(list)
        // Every callback does nothing, so these tests see only what the adapter itself binds.
        list.adapter = TripCompanionAdapter(object : TripCompanionAdapter.TripCompanionCallback {
            override fun onBeforeDepartureExpanded() = Unit
            override fun onTrainFormationExpanded() = Unit
            override fun onTransferMapExpanded() = Unit
            override fun onCockpitExpanded() = Unit
            override fun onTripCompanionLinkClicked(link: String) = Unit
        })
        return list
    }

    @Test
    fun aTransferMapRunsWhileItsRowIsShown() {
        val list = tripList()
        // Mapbox needs its instance before a MapView is created, so this comes before the map row
        // is bound.
        Mapbox.getInstance(list.context, "NO_NEED") // as MainActivity does
        val adapter = list.adapter as TripCompanionAdapter
        // One transfer-map item with empty texts and empty JSON map data is enough to bind its
        // row.
        adapter.submitItems(listOf(TransferMapItem(GalravikTransferData("", "", "", "", GalravikMapData("{}", "{}", "{}")))))
        // Runs the work the adapter posted to the main looper, so row 0 is bound before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle()

        val map = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<MapView>(R.id.transferMap)
        // MapView's private isStarted, read by reflection: true means the map was started while
        // its row is shown.
        assertTrue(MapView::class.java.getDeclaredField("isStarted").apply { isAccessible = true }.getBoolean(map))
    }

    @Test
    fun footpathsWithoutDigitsInTheirDurationStillShowTheirRows() {
        val list = tripList()
        val adapter = list.adapter as TripCompanionAdapter
        val now = LocalDateTime.now()
        // Every section gets the same times, platforms and empty extras; only the names, the type
        // and the duration text vary.
        fun section(from: String, to: String, type: SectionType, duration: String) = ConnectionSection(
            from, now.plusMinutes(10), "1", "Pl.", null, AccessibilityInfo(BoardingAssistance.NO_INFORMATION, null),
            to, now.plusMinutes(40), "5", "Pl.", null, AccessibilityInfo(BoardingAssistance.NO_INFORMATION, null),
            type, null, duration, 0, OccupancyInfo(OccupancyLevel.UNKNOWN, OccupancyLevel.UNKNOWN), emptySet(), null, null, null,
        )
        val train = section("Bern", "Olten", SectionType.TRANSPORT, "30 min")
        // Both walks carry an empty duration, which has no digits; the train's 30 min sits between
        // them.
        adapter.submitItems(listOf(
            BeforeDepartureItem(section("Bern, Bahnhofplatz 1", "Bern", SectionType.WALK, ""), train),
            BeforeChangeItem(0, train, "", train.copy(departureName = "Olten", destinationName = "Zürich HB")),
            BeforeDestinationItem(train, section("Zürich HB", "Zürich, Bahnhofstrasse 1", SectionType.WALK, ""), now),
        ))
        shadowOf(Looper.getMainLooper()).idle()
        list.apply { measure(1080, 6000); layout(0, 0, 1080, 6000) } // room for all three rows

        // Each of the three positions must have a holder, or !! throws, and its row must contain
        // the footpath duration view.
        for (position in 0..2) {
            assertNotNull(list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(R.id.footpathDuration))
        }
    }

    // A trip under way to an address (the stand-in ends it with a walk that has a transfer map) lists
    // its destination step and the map; the screen is tall enough for both rows.
    @Test
    @Config(qualifiers = "w411dp-h3000dp")
    fun aTripScreensTransferMapStopsWhenItPausesAndRunsAgainWhenItResumes() = withBackend { app ->
        val departure = LocalDateTime.now().minusMinutes(10).withSecond(0).withNano(0)
        // The departure was ten minutes ago, so the trip is already under way when it opens.
        openTripFromTheTripsTab(app, "trip-12", "Zürich HB, Bahnhofstrasse 1", departure) { started ->
            val activity = started.get()
            fun steps() = activity.findViewById<RecyclerView>(R.id.tripStateRecyclerView)
            fun map() = steps()?.findViewHolderForAdapterPosition(1)?.itemView?.findViewById<MapView>(R.id.transferMap)
            // The view type at position 1 is compared with the ordinal of TRANSFER_MAP, the kind
            // the adapter reports for the map row.
            waitFor { steps()?.adapter?.itemCount == 2 && steps()!!.adapter!!.getItemViewType(1) == TimelineItem.TimelineItemKind.TRANSFER_MAP.ordinal }
            waitFor { map() != null }
            // On a device the map has a height; the layout here gives its MapView none, so its row counted as not shown.
            map()!!.updateLayoutParams { height = 600 }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)) // the row animations end and the list pads itself
            assertEquals(1, (steps()!!.layoutManager as LinearLayoutManager).findLastVisibleItemPosition())
            val isStarted = MapView::class.java.getDeclaredField("isStarted").apply { isAccessible = true }
            assertTrue(isStarted.getBoolean(map()))

            // Each lifecycle step is followed by idling the main looper, so its posted work has
            // run before the field is read.
            started.pause()
            shadowOf(Looper.getMainLooper()).idle()
            assertFalse(isStarted.getBoolean(map()))
            started.resume()
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(isStarted.getBoolean(map()))
        }
    }
}
