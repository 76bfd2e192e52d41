/*
 * Checks the commute detail view model against the backend that withBackend provides. A commuting
 * route is registered on the server and stored in the local table first, and only then is the view
 * model built, because it receives just the id "r1" and the table. The view model publishes its
 * list on connectionsStateFlow. The test polls that flow until the outbound trips appear, switches
 * with setDirection, and polls again for the return trips. Finally it stores one picked trip and
 * deletes the route, so later tests in the same process start clean.
 */
package app.dalvedor

import app.commuting2.CommutingRoutesManager
import app.connections.model.ConnectionItem
import app.connections.model.ShowInTimetableButtonItem
import app.cylatix.PickDepDestViewModelTest
import app.data.MobservRepository
import app.db.tables.CommutingRoutesDbTable
import app.db.tables.ConnectionsDbTable
import app.model.Direction
import app.notification.NotificationHelper
import app.preferences.PushPreferences
import ch.sbb.mobile.android.vnext.common.dto.CommutingRouteDto
import ch.sbb.mobile.android.vnext.common.dto.RouteDto
import ch.sbb.mobile.android.vnext.common.dto.StopDto
import com.google.firebase.FirebaseApp
import java.time.DayOfWeek
import java.time.Instant
import kotlinx.coroutines.runBlocking
import mobserv.waitFor
import mobserv.withBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// A commute's next trips: the detail lists the route's connections within its time window,
// the way back within the return window; the timetable button closes the list; a picked trip is kept
// for the connection detail.
@RunWith(RobolectricTestRunner::class)
@Config(application = PickDepDestViewModelTest.App::class)
class CommuteDetailViewModelTest {

    @Test
    fun detailListsTheNextTripsWithinTheTimeWindowOfEachDirection() = withBackend { app ->
        FirebaseApp.initializeApp(app)
        // The registration id set here is the same one the route is posted under on the next
        // lines.
        PushPreferences.get(app).setRegistrationId("reg1")
        // Route "r1" runs from Bern to Thun with an outbound window of 07:00–08:00 and a return
        // window of 17:00–17:30. It is valid on every day of the week, so the test gives trips
        // whatever day it runs.
        val route = CommutingRouteDto(
            "r1", null, Instant.now(), RouteDto("07:00", "08:00"), RouteDto("17:00", "17:30"),
            StopDto("8507000", "Bern", "s"), StopDto("8507100", "Thun", "s"), null, null, null, DayOfWeek.values().toList(),
        )
        runBlocking { // what saving a commute leaves behind: the route on the server and in the table
            MobservRepository.get(app).postMyJourneysRegistrations("reg1", "r1", route)
            CommutingRoutesDbTable(app).storeOne(route)
        }
        val vm = CommuteDetailViewModel(
            "r1", null, CommutingRoutesDbTable(app), CommutingRoutesManager.get(app), MobservRepository.get(app),
            PushPreferences.get(app), ConnectionsDbTable(app), NotificationHelper(app),
        )
        // While the state holds no data, dataOrNull gives null and this yields an empty list, so
        // polling never fails during loading.
        fun items() = vm.connectionsStateFlow.value.dataOrNull()?.connectionItems.orEmpty()
        // Keeps only real trips, dropping the timetable button row.
        fun trips() = items().filterIsInstance<ConnectionItem>().map { it.connectionInfo }

        waitFor { trips().isNotEmpty() }
        // Both window ends are included: with trips every 30 minutes, 07:00–08:00 gives three
        // departures, 07:00, 07:30 and 08:00.
        assertEquals(listOf("07:00", "07:30", "08:00"), trips().map { it.departureDateTime.toLocalTime().toString() })
        assertTrue(trips().all { it.departure == "Bern" && it.destination == "Thun" })
        assertTrue(items().last() is ShowInTimetableButtonItem)
        // True because the route was given a second RouteDto for the way back.
        assertTrue(vm.hasReturnRoute)

        vm.setDirection(Direction.BACKWARDS)
        // The outbound list is already non-empty, so the wait is for the first trip to start in
        // Thun, which shows the reload has landed.
        waitFor { trips().firstOrNull()?.departure == "Thun" }
        // The return window 17:00–17:30 gives two trips.
        assertEquals(listOf("17:00", "17:30"), trips().map { it.departureDateTime.toLocalTime().toString() })
        assertEquals(Direction.BACKWARDS, vm.direction)

        val picked = items().first { it is ConnectionItem }.id
        // storeConnection suspends, hence runBlocking; true means the trip was stored.
        assertTrue(runBlocking { vm.storeConnection(picked) })
        runBlocking { CommutingRoutesDbTable(app).deleteOne("r1") } // the database is one per process
    }
}
