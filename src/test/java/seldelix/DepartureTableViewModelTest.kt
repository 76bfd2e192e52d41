/*
 * Stores a departure board for Bern directly in its table, loads it through
 * DepartureTableViewModel against a backend started by MobservStub, and checks the loaded station
 * and the absent direction. The departures must be in ascending order of actual departure time,
 * starting after a moment taken shortly before the load.
 */
package seldelix

import android.os.Looper
import app.cylatix.PickDepDestViewModelTest
import app.data.MobservRepository
import app.db.tables.DepartureTablesDbTable
import app.location2.LocationService
import app.modules.DynamicModulesManager
import ch.sbb.mobile.android.vnext.common.dto.PlaceDto
import ch.sbb.mobile.android.vnext.common.model.DepartureTableModel
import java.time.LocalDateTime
import kotlinx.coroutines.runBlocking
import mobserv.MobservStub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import solvatix.ScreenDriver
import state.ViewState2

// Departure board: a stored board of a station loads that station's departures from now on, in time order.
@RunWith(RobolectricTestRunner::class)
@Config(application = PickDepDestViewModelTest.App::class)
class DepartureTableViewModelTest {

    @Test
    fun storedBoardShowsTheStationsDeparturesInTimeOrder() {
        val server = MobservStub.start()
        try {
            val app = RuntimeEnvironment.getApplication()
            ScreenDriver.useBackend(server)
            val table = DepartureTablesDbTable(app)
            val id = runBlocking {
                // storeOne yields the new row's id, which loadDepartureTable needs; !! fails the
                // test if none comes back.
                table.storeOne(DepartureTableModel(null, false, PlaceDto("Bern", "8507000", "s"), null, null))
            }!!
            val vm = DepartureTableViewModel(MobservRepository.get(app), LocationService.getInstance(app), table, DynamicModulesManager.get(app))
            // Taken two minutes before the load, so departures listed for the current minute still
            // count as after it.
            val before = LocalDateTime.now().minusMinutes(2)
            vm.loadDepartureTable(id, false)
            // Up to 100 rounds of idling the main looper and sleeping 50 ms (about 5 s) until the
            // state carries data; if it never does, the cast below fails the test.
            for (i in 0 until 100) {
                shadowOf(Looper.getMainLooper()).idle()
                if (vm.state.value is ViewState2.WithData) break
                Thread.sleep(50)
            }
            val data = (vm.state.value as ViewState2.WithData).data
            assertEquals("Bern", data.stationName)
            assertEquals(null, data.direction)
            assertTrue(data.departures.isNotEmpty())
            val times = data.departures.map { it.actualDepartureDateTime }
            // A list equals its sorted copy only when it is already in ascending order.
            assertEquals(times.sorted(), times)
            assertTrue(times.first().isAfter(before))
        } finally {
            server.stop()
        }
    }
}
