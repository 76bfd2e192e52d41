package app.braredex

import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.SavedStateHandle
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.commuting2.TripManager
import app.common.types.DatePattern
import app.connections.model.ConnectionItem
import app.cylatix.PickCylaTixViewModelTest
import app.data.MobservRepository
import app.dates.DateFormats
import app.db.tables.ConnectionsDbTable
import app.db.tables.SearchHistoryDbTable
import app.location2.LocationService2
import app.preferences.ExtendedSearchPrefs
import braredex.BrareDexViewModel
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.dto.PlaceDto
import ch.sbb.mobile.android.vnext.common.model.InputForConnection
import com.google.firebase.FirebaseApp
import mobserv.MobservStub
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

// Job 1, the result list: each found connection is a row with its departure and arrival time; tapping a row asks for its details.
@RunWith(RobolectricTestRunner::class)
@Config(application = PickCylaTixViewModelTest.App::class)
class ConnectionListAdapterTest {

    @Test
    fun rowsShowTheFoundConnectionsAndATapSelectsOne() {
        val server = MobservStub.start()
        try {
            val app = RuntimeEnvironment.getApplication()
            FirebaseApp.initializeApp(app)
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString("MOBSERV_BASEURL", server.url()).commit()
            MobservRepository.init(app)
            val vm = BrareDexViewModel(
                ExtendedSearchPrefs.get(app), MobservRepository.get(app), ConnectionsDbTable(app), SearchHistoryDbTable(app),
                LocationService2.getInstance(app), TripManager.get(app), SavedStateHandle(),
            )
            vm.updateInputForConnection(InputForConnection(
                departure = PlaceDto("Bern", "8507000", "s"), destination = PlaceDto("Zürich HB", "8503000", "s"),
            ))
            vm.refreshConnections()
            repeat(100) {
                shadowOf(Looper.getMainLooper()).idle()
                if (vm.connectionItemsFlow.value.any { it is ConnectionItem }) return@repeat
                Thread.sleep(50)
            }
            val items = vm.connectionItemsFlow.value
            val first = items.first { it is ConnectionItem } as ConnectionItem

            val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            activity.setTheme(R.style.AppTheme)
            val selected = mutableListOf<Long>()
            val adapter = ConnectionListAdapter(object : ConnectionListAdapter.Listener {
                override fun onConnectionSelected(connectionViewId: Long) { selected += connectionViewId }
                override fun onEarlierRequested() = Unit
                override fun onRetry() = Unit
                override fun onLaterRequested() = Unit
                override fun onTimetableButtonClicked() = Unit
                override fun onFilterClicked() = Unit
            })
            val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
            activity.setContentView(list)
            list.adapter = adapter
            adapter.updateItems(items)
            list.measure(0, 0)
            list.layout(0, 0, 1080, 20000)

            val row = (0 until list.childCount).map { list.getChildAt(it) }
                .first { list.getChildViewHolder(it).itemViewType == first.type.ordinal }
            val departure = DateFormats.formatDateTime(first.connectionInfo.departureDateTime, DatePattern.PATTERN_HOUR_MINUTE)
            val arrival = DateFormats.formatDateTime(first.connectionInfo.destinationDateTime, DatePattern.PATTERN_HOUR_MINUTE)
            assertEquals(departure, row.findViewById<TextView>(R.id.headerDepartureTimeText).text.toString())
            assertEquals(arrival, row.findViewById<TextView>(R.id.headerDestinationTimeText).text.toString())
            row.performClick()
            assertEquals(listOf(first.connectionInfo.connectionId), selected)
        } finally {
            server.stop()
        }
    }
}
