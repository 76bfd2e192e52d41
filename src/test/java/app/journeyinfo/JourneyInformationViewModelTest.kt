/*
 * Starts MobservStub, fetches a journey connection for a built context, and stores it under
 * "trip-7". The view model is given that trip and section 0, then loads the stop list. The main
 * looper is idled until viewState leaves Loading. The test then checks the order of the stops, the
 * boarding and leaving marks, the trailing legend, and the transport label and direction. The stub
 * is stopped in finally even when an assertion fails.
 */
package app.journeyinfo

import adapter.LegendAdapterItem
import adapter.StationAdapterItem
import android.os.Looper
import app.cylatix.PickDepDestViewModelTest
import app.data.MobservRepository
import app.db.tables.ConnectionsDbTable
import ch.sbb.mobile.android.vnext.common.state.ViewState
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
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

// Rules: the stop list of a stored connection's section is loaded from the section's
// action URL; the stops come in order, boarding and leaving are marked, the legend closes the list.
@RunWith(RobolectricTestRunner::class)
@Config(application = PickDepDestViewModelTest.App::class)
class JourneyInformationViewModelTest {

    @Test
    fun stopsOfStoredSectionAreListedInOrder() {
        val server = MobservStub.start()
        try {
            val app = RuntimeEnvironment.getApplication()
            ScreenDriver.useBackend(server)
            // Tomorrow at 07:32 with seconds and nanos zeroed; the first stop's departure time is
            // checked against this.
            val departure = LocalDateTime.now().plusDays(1).withHour(7).withMinute(32).withSecond(0).withNano(0)
            val context = "Bern|Zürich HB|" + DateTimeFormatter.ofPattern("yyyy-MM-dd HH-mm").format(departure) + "|0"
            val table = ConnectionsDbTable(app)
            runBlocking { table.storeOne(MobservRepository.get(app).getJourneyConnection(context), "trip-7") }

            val vm = JourneyInformationViewModel(table, MobservRepository.get(app))
            // Must come before loadJourneyInformation, which loads the chosen section.
            vm.selectSection("trip-7", 0)
            vm.loadJourneyInformation()
            // Up to 100 rounds of 50 ms, stopping once loading ends. If it never ends, the Success
            // check fails.
            for (i in 0 until 100) {
                shadowOf(Looper.getMainLooper()).idle()
                if (vm.viewState.value !is ViewState.Loading) break
                Thread.sleep(50)
            }

            assertEquals(ViewState.Success, vm.viewState.value)
            // Only station rows; the legend row is left out.
            val stops = vm.items.value.filterIsInstance<StationAdapterItem>()
            assertEquals("Bern", stops.first().stationItem.stationName)
            assertEquals("Zürich HB", stops.last().stationItem.stationName)
            assertEquals("07:32", stops.first().stationItem.departureTime)
            // The boarding stop is the selected one, and the leaving stop is marked as last in the
            // section.
            assertTrue(stops.first().isSelected())
            assertTrue(stops.last().isLastInSection())
            assertTrue(vm.items.value.last() is LegendAdapterItem)
            assertEquals("IC 1", vm.transportInfo.value!!.transportIdentifier.label)
            // The direction shown is the connection's destination.
            assertEquals("Zürich HB", vm.transportInfo.value!!.direction)
        } finally {
            server.stop()
        }
    }
}
