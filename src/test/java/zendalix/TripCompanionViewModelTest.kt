/*
 * Drives TripCompanionViewModel directly against a MobservStub server. A connection fetched for a
 * context string is saved as a trip, and the view model loads it by id. Calls to
 * refreshTripCompanionItems with chosen times then move the trip through its steps. Results come
 * back through LiveData and a flow, so each check first waits in idleUntil, which runs the main
 * looper. Each test starts its own server and stops it in finally, even when an assertion fails.
 */
package zendalix

import android.os.Looper
import app.commuting2.TripManager
import app.cylatix.PickDepDestViewModelTest
import app.data.MobservRepository
import app.db.tables.ConnectionsDbTable
import app.dates.DateFormats
import app.preferences.MapboxStylePrefs
import app.zendalix.timeline.BeforeDepartureItem
import app.zendalix.timeline.BeforeDestinationItem
import ch.sbb.mobile.android.vnext.common.dto.TripDto
import galravik.GalravikRepository
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.flow.first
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

// Trip companion: a saved trip is loaded with its connection; the step follows the time asked
// for (before departure, on the train, 30 minutes after arrival the trip is over), refreshes at the
// departures, the arrival and 30 minutes later.
@RunWith(RobolectricTestRunner::class)
@Config(application = PickDepDestViewModelTest.App::class)
class TripCompanionViewModelTest {

    /**
     * Runs at most 100 rounds: run the queued main-looper tasks, test the condition, then sleep 50
     * ms, which gives about 5 s in all. On timeout it returns silently, so the next assertion
     * reports the failure. The sleep gives work on other threads time to post its results.
     */
    private fun idleUntil(check: () -> Boolean) {
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (check()) return
            Thread.sleep(50)
        }
    }

    @Test
    fun savedTripStepFollowsTheTime() {
        val server = MobservStub.start()
        try {
            val app = RuntimeEnvironment.getApplication()
            // Points ScreenDriver at this server before any repository call is made.
            ScreenDriver.useBackend(server)
            // Tomorrow at 10:04, to the minute, so the trip lies ahead whenever the test runs.
            val departure = LocalDateTime.now().plusDays(1).withHour(10).withMinute(4).withSecond(0).withNano(0)
            val context = "Bern|Zürich HB|" + DateTimeFormatter.ofPattern("yyyy-MM-dd HH-mm").format(departure) + "|0"
            val connection = runBlocking { MobservRepository.get(app).getJourneyConnection(context) }
            val tripManager = TripManager.get(app)
            runBlocking { tripManager.saveOrReplace(TripDto("trip-11", context, null, null, null, false, null).apply { this.connection = connection }) }

            val vm = TripCompanionViewModel(app, null, tripManager, ConnectionsDbTable(app), MobservRepository.get(app), GalravikRepository(MapboxStylePrefs.get(app)))
            // The id is set before loadTrip, which loads the trip by it.
            vm.tripId = "trip-11"
            vm.loadTrip()
            // Waits for both values, since the state and the header may arrive separately.
            idleUntil { vm.tripState.value != null && vm.headerLiveData.value != null }

            assertEquals(TripCompanionStep.BEFORE_DEPARTURE, vm.tripState.value)
            assertEquals("Bern", vm.headerLiveData.value!!.departure)
            // the formation and map items may join the timeline too (loaded on their own)
            val items = runBlocking { vm.companionItems.first() }
            assertTrue(items.none { it is BeforeDestinationItem })
            // single() fails if the timeline holds no BeforeDepartureItem or more than one.
            val step = items.filterIsInstance<BeforeDepartureItem>().single()
            // no real-time info: the next update is due at the planned departure
            val due = java.time.Duration.between(DateFormats.now(), departure).toMillis()
            assertTrue(Math.abs(step.millisUntil!! - due) < 5000)
            val arrival = connection.connectionSections.last().destinationDateTime
            // If the last section arrives at 11:00, the list is departure, 11:00 and 11:30.
            assertEquals(listOf(departure, arrival, arrival.plusMinutes(30)), vm.getRefreshTimes())

            // Ten minutes after departure the traveller is on the train, so the step moves to
            // BEFORE_DESTINATION.
            vm.refreshTripCompanionItems(departure.plusMinutes(10))
            idleUntil { vm.tripState.value == TripCompanionStep.BEFORE_DESTINATION }
            assertTrue(runBlocking { vm.companionItems.first() }.let { items -> items.any { it is BeforeDestinationItem } && items.none { it is BeforeDepartureItem } })

            // 31 minutes is past the 30-minute mark after arrival, so the trip counts as over.
            vm.refreshTripCompanionItems(arrival.plusMinutes(31))
            idleUntil { vm.tripState.value == TripCompanionStep.AFTER_DELETION }
            assertEquals(TripCompanionStep.AFTER_DELETION, vm.tripState.value)
        } finally {
            server.stop()
        }
    }

    @Test
    fun onALeadingWalkAfterDepartureTheChangeToTheFirstTrainIsTheStep() {
        val server = MobservStub.start()
        try {
            val app = RuntimeEnvironment.getApplication()
            ScreenDriver.useBackend(server)
            val departure = LocalDateTime.now().plusDays(1).withHour(10).withMinute(4).withSecond(0).withNano(0)
            // The destination is an address, so the fetched connection ends in a walk section.
            val context = "Bern|Zürich HB, Bahnhofstrasse 1|" + DateTimeFormatter.ofPattern("yyyy-MM-dd HH-mm").format(departure) + "|0"
            val fetched = runBlocking { MobservRepository.get(app).getJourneyConnection(context) }
            // the stand-in ends a trip to an address with a walk: here the trip starts with one, six minutes before the train
            val (train, walk) = fetched.connectionSections
            // For a 10:04 departure, the walk starts at 09:58.
            val walkStart = departure.minusMinutes(6)
            val date = DateTimeFormatter.ofPattern("dd.MM.yyyy")
            val time = DateTimeFormatter.ofPattern("HH:mm")
            // The walk is moved to end at the train's departure. Dates and times are separate
            // strings, formatted as dd.MM.yyyy and HH:mm.
            val leadingWalk = walk.copy(departureDate = date.format(walkStart), departureTime = time.format(walkStart),
                destinationDate = date.format(departure), destinationTime = time.format(departure))
            // The walk goes first and the connection's own departure moves to the walk's start;
            // realtimeInfo is cleared.
            val connection = fetched.copy(connectionSections = listOf(leadingWalk, train), realtimeInfo = null,
                departureDate = date.format(walkStart), departureTime = time.format(walkStart))
            val tripManager = TripManager.get(app)
            // A separate id keeps this trip from replacing "trip-11" in the shared store.
            runBlocking { tripManager.saveOrReplace(TripDto("trip-11-walk", context, null, null, null, false, null).apply { this.connection = connection }) }

            val vm = TripCompanionViewModel(app, null, tripManager, ConnectionsDbTable(app), MobservRepository.get(app), GalravikRepository(MapboxStylePrefs.get(app)))
            vm.tripId = "trip-11-walk"
            vm.loadTrip()
            // At load time the walk is still a day away, so the first state is BEFORE_DEPARTURE.
            idleUntil { vm.tripState.value == TripCompanionStep.BEFORE_DEPARTURE }

            // on the walk to the first train
            vm.refreshTripCompanionItems(walkStart.plusMinutes(2))
            // At 10:00 in the example, the traveller is walking to the first train. The step is
            // the change to it, not BEFORE_DESTINATION.
            idleUntil { vm.tripState.value == TripCompanionStep.BEFORE_CHANGE }
            assertEquals(TripCompanionStep.BEFORE_CHANGE, vm.tripState.value)
        } finally {
            server.stop()
        }
    }
}
