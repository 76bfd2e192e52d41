package braredex

import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import androidx.preference.PreferenceManager
import app.commuting2.TripManager
import app.connections.model.ConnectionItem
import app.cylatix.PickCylaTixViewModelTest
import app.data.MobservRepository
import app.db.tables.ConnectionsDbTable
import app.db.tables.SearchHistoryDbTable
import app.location2.LocationService2
import app.preferences.ExtendedSearchPrefs
import ch.sbb.mobile.android.vnext.common.dto.PlaceDto
import ch.sbb.mobile.android.vnext.common.model.InputForConnection
import ch.sbb.mobile.android.vnext.common.model.SearchTimeParameter
import ch.sbb.mobile.android.vnext.uicomponents.model.ConnectionTimeType
import com.google.firebase.FirebaseApp
import java.time.LocalDateTime
import mobserv.MobservStub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

// Job 1, search a connection: the list holds connections from A to B at the time asked; "later" loads more.
@RunWith(RobolectricTestRunner::class)
@Config(application = PickCylaTixViewModelTest.App::class)
class BrareDexViewModelTest {

    private fun connections(vm: BrareDexViewModel) = vm.connectionItemsFlow.value.filterIsInstance<ConnectionItem>()

    private fun waitFor(vm: BrareDexViewModel, count: Int) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (connections(vm).size >= count) return
            Thread.sleep(50)
        }
    }

    @Test
    fun searchListsConnectionsFromAToBAtTheTimeAskedAndLaterLoadsMore() {
        val server = MobservStub.start()
        try {
            val app = RuntimeEnvironment.getApplication()
            FirebaseApp.initializeApp(app)
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString("MOBSERV_BASEURL", server.url()).commit()
            MobservRepository.init(app) // the repository is one per process: it reads the address again
            val vm = BrareDexViewModel(
                ExtendedSearchPrefs.get(app), MobservRepository.get(app), ConnectionsDbTable(app), SearchHistoryDbTable(app),
                LocationService2.getInstance(app), TripManager.get(app), SavedStateHandle(),
            )
            val asked = LocalDateTime.now().plusDays(1).withHour(8).withMinute(0).withSecond(0).withNano(0)
            vm.setSearchTimeParameter(SearchTimeParameter(asked, ConnectionTimeType.DEPART_AT))
            vm.updateInputForConnection(InputForConnection(
                departure = PlaceDto("Bern", "8507000", "s"), destination = PlaceDto("Zürich HB", "8503000", "s"),
            ))
            vm.refreshConnections()
            waitFor(vm, 1)
            val first = connections(vm)
            assertEquals(4, first.size)
            first.forEach {
                assertEquals("Bern", it.connectionInfo.departure)
                assertEquals("Zürich HB", it.connectionInfo.destination)
                assertTrue(!it.connectionInfo.departureDateTime.isBefore(asked))
            }

            vm.loadLaterConnections()
            waitFor(vm, 5)
            val all = connections(vm)
            assertTrue(all.size > 4)
            assertTrue(all.last().connectionInfo.departureDateTime.isAfter(first.last().connectionInfo.departureDateTime))
        } finally {
            server.stop()
        }
    }
}
