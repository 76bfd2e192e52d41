/*
 * Both tests start from a real search: ConnectionOverviewViewModel asks the stub backend for Bern
 * to Zürich HB tomorrow at 08:00 and saves the first connection with TripManager. The first test
 * builds TripListViewModel, collects its tripListItems on the main dispatcher into a local list,
 * and checks the saved trip's row before and after deletion. The second refreshes the search view
 * model's trip states and checks that the saved connection's row still reads SAVED. The trip store
 * is emptied before each search.
 */
package app.trips.triplist

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import app.commuting2.TripManager
import app.connections.model.ConnectionItem
import app.cylatix.PickDepDestViewModelTest
import app.data.MobservRepository
import app.db.tables.ConnectionsDbTable
import app.db.tables.SearchHistoryDbTable
import app.location2.LocationService
import app.notification.NotificationHelper
import app.preferences.AppPreferences
import app.preferences.ExtendedSearchPrefs
import app.preferences.PushPreferences
import app.zendalix.cockpit.NoJourneysItem
import app.zendalix.cockpit.TripItem
import app.zendalix.cockpit.TripCompanionItem
import braredex.ConnectionOverviewViewModel
import ch.sbb.mobile.android.vnext.common.dto.PlaceDto
import ch.sbb.mobile.android.vnext.common.model.InputForConnection
import ch.sbb.mobile.android.vnext.common.model.SearchTimeParameter
import ch.sbb.mobile.android.vnext.uicomponents.model.ConnectionTimeType
import ch.sbb.mobile.android.vnext.uicomponents.model.DataState
import com.google.firebase.FirebaseApp
import java.time.LocalDateTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import mobserv.waitFor
import mobserv.withBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// Trips: a connection found and saved as a trip shows in the trip list (from, to, departure);
// deleting it leaves the "no journeys" row.
@RunWith(RobolectricTestRunner::class)
@Config(application = PickDepDestViewModelTest.App::class)
class TripListViewModelTest {

    @Test
    fun aSavedConnectionIsListedAsATripUntilDeleted() = withBackend { app ->
        val (search, found) = searchAndSaveBernZurich(app)

        val vm = TripListViewModel(
            app, null, AppPreferences.get(app), PushPreferences.get(app), NotificationHelper(app), TripManager.get(app),
        )
        // Replaced wholesale by each emission, so it always holds the latest list.
        var items: List<TripCompanionItem> = emptyList()
        // Runs until it is cancelled at the end; while it runs, items follows every emission.
        val watch = GlobalScope.launch(Dispatchers.Main) { vm.tripListItems.collect { items = it } }
        vm.loadTrips()
        waitFor { items.any { it is TripItem } }
        // single fails on zero or several trips, which is why earlier trips are deleted before the
        // search.
        val trip = items.filterIsInstance<TripItem>().single()
        assertEquals("Bern", trip.departureDisplayName)
        assertEquals("Zürich HB", trip.destinationDisplayName)
        // The row keeps the departure time of the connection that was saved.
        assertEquals(found.connectionInfo.departureDateTime, trip.departureDateTime)

        vm.deleteTrip(trip.appId)
        waitFor { items.none { it is TripItem } }
        // With no trips left, the list is exactly the NoJourneysItem placeholder.
        assertEquals(listOf(NoJourneysItem), items)
        // The collector runs in GlobalScope, so it has to be cancelled by hand.
        watch.cancel()
    }

    @Test
    fun aSavedConnectionStaysMarkedSavedAfterTheMinuteRefresh() = withBackend { app ->
        val (search, found) = searchAndSaveBernZurich(app)

        // join waits for the job returned by refreshTripStates to finish before the rows are read.
        runBlocking { search.refreshTripStates().join() }
        // The row is matched by id, so its position in the list does not matter.
        val row = search.connectionItemsFlow.value.filterIsInstance<ConnectionItem>().single { it.id == found.id }
        assertEquals(DataState.SAVED, row.tripState)
    }

    /** Searches Bern - Zürich HB for tomorrow 08:00 and saves the first connection found as a trip. */
    private fun searchAndSaveBernZurich(app: Application): Pair<ConnectionOverviewViewModel, ConnectionItem> {
        // Initialised first, before any repository or view model is created.
        FirebaseApp.initializeApp(app)
        // the trip store is one per process: trips that earlier tests saved are gone first
        runBlocking { TripManager.get(app).run { queryAll().forEach { delete(it.appId) } } }
        val search = ConnectionOverviewViewModel(
            ExtendedSearchPrefs.get(app), MobservRepository.get(app), ConnectionsDbTable(app), SearchHistoryDbTable(app),
            LocationService.getInstance(app), TripManager.get(app), SavedStateHandle(),
        )
        // Tomorrow at exactly 08:00:00.000 local time, so the asked time is never already past.
        val asked = LocalDateTime.now().plusDays(1).withHour(8).withMinute(0).withSecond(0).withNano(0)
        search.setSearchTimeParameter(SearchTimeParameter(asked, ConnectionTimeType.DEPART_AT))
        search.updateInputForConnection(InputForConnection(
            departure = PlaceDto("Bern", "8507000", "s"), destination = PlaceDto("Zürich HB", "8503000", "s"),
        ))
        search.refreshConnections()
        waitFor { search.connectionItemsFlow.value.any { it is ConnectionItem } }
        val found = search.connectionItemsFlow.value.filterIsInstance<ConnectionItem>().first()
        // saveConnectionToTrips returns true on success; the test stops here if saving failed.
        assertTrue(runBlocking { search.saveConnectionToTrips(found.id) })
        return search to found
    }
}
