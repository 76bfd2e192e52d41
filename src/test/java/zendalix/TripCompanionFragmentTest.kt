package zendalix

import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.calsara.FakeAndroidKeyStore
import app.commuting2.TripManager
import app.data.MobservRepository
import app.preferences.AppPreferences
import app.trips.triplist2.TripListAdapter
import app.zendalix.adapter.TripCompanionAdapter
import app.zendalix.timeline.TransferMapItem
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.dto.TripDto
import ch.sbb.mobile.android.vnext.main.MainActivity
import ch.sbb.mobile.android.vnext.uicomponents.model.GalravikMapData
import ch.sbb.mobile.android.vnext.uicomponents.model.GalravikTransferData
import com.mapbox.mapboxsdk.Mapbox
import com.mapbox.mapboxsdk.maps.MapView
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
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
import org.robolectric.Shadows.shadowOf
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
        val context = "Bern|Zürich HB|" + DateTimeFormatter.ofPattern("yyyy-MM-dd HH-mm").format(departure) + "|0"
        val connection = runBlocking { MobservRepository.get(app).getJourneyConnection(context) }
        runBlocking { TripManager.get(app).saveOrReplace(TripDto("trip-11", context, null, null, null, false, null).apply { this.connection = connection }) }
        AppPreferences.get(app).apply { setBoardingFlags(true, true); setSelectedFancyTab(Section.TRIPS); setSelectedTripsFragmentTabPosition(0) }

        Robolectric.buildActivity(MainActivity::class.java).use { started ->
            val activity = started.setup().get()
            fun trips() = activity.findViewById<RecyclerView>(R.id.tripListRecyclerView)
            fun tripRow() = (trips()?.adapter as? TripListAdapter)?.let { a -> (0 until a.itemCount).firstOrNull { runCatching { a.getTripItem(it) }.isSuccess } }
            waitFor { tripRow() != null }
            trips().apply { measure(1080, 1920); layout(0, 0, 1080, 1920) }
            trips().findViewHolderForAdapterPosition(tripRow()!!)!!.itemView.performClick()

            fun steps() = activity.findViewById<RecyclerView>(R.id.tripStateRecyclerView)?.takeIf { it.childCount > 0 && it.adapter!!.itemCount >= 2 }
            waitFor { steps() != null }
            val texts = mutableListOf<String>()
            fun collect(v: android.view.View) {
                if (v is TextView && v.isShown && v.text.isNotEmpty()) texts.add(v.text.toString())
                if (v is android.view.ViewGroup) for (c in 0 until v.childCount) collect(v.getChildAt(c))
            }
            collect(activity.window.decorView)
            assertEquals(2, steps()!!.adapter!!.itemCount)
            assertTrue(texts.any { it.contains("Bern") })
        }
        runBlocking { TripManager.get(app).delete("trip-11") } // the trip store is one per process
    }

    @Test
    fun aTransferMapRunsWhileItsRowIsShown() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.setTheme(R.style.AppTheme)
        Mapbox.getInstance(activity, "NO_NEED") // as MainActivity does
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        activity.setContentView(list)
        val adapter = TripCompanionAdapter(object : TripCompanionAdapter.TripCompanionCallback {
            override fun onBeforeDepartureExpanded() = Unit
            override fun onTrainFormationExpanded() = Unit
            override fun onTransferMapExpanded() = Unit
            override fun onCockpitExpanded() = Unit
            override fun onTripCompanionLinkClicked(link: String) = Unit
        })
        list.adapter = adapter
        adapter.submitItems(listOf(TransferMapItem(GalravikTransferData("", "", "", "", GalravikMapData("{}", "{}", "{}")))))
        shadowOf(Looper.getMainLooper()).idle()

        val map = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<MapView>(R.id.transferMap)
        assertTrue(MapView::class.java.getDeclaredField("isStarted").apply { isAccessible = true }.getBoolean(map))
    }
}
