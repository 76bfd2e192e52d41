/*
 * Starts MobservStub, points the app at it, fetches a journey connection for a built context
 * string, and stores it under "trip-8". The view model gets the table and the repository, is given
 * the trip id and section 0, and then loads from the database. The test idles the main looper
 * until viewState leaves Loading, then checks formation items, sector marks, the direction label
 * and the transport label. The second test gives the formation view empty data directly. The stub
 * is stopped in finally, so a failed assertion does not leave it running.
 */
package app.dralevan

import android.os.Looper
import app.cylatix.PickDepDestViewModelTest
import app.data.MobservRepository
import app.db.tables.ConnectionsDbTable
import app.formation.ClosedWagonItem
import app.formation.FormationData
import app.formation.LocomotiveItem
import ch.sbb.mobile.android.vnext.common.state.ViewState
import ch.sbb.mobile.android.vnext.uicomponents.views.DraleVanView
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

// Rules: the formation of a stored connection's section is loaded from its formation
// URL; wagons keep their order, neighbouring wagons of one sector form one sector mark.
@RunWith(RobolectricTestRunner::class)
@Config(application = PickDepDestViewModelTest.App::class)
class TrainFormationViewModelTest {

    @Test
    fun formationOfStoredSectionIsShownBySector() {
        val server = MobservStub.start()
        try {
            val app = RuntimeEnvironment.getApplication()
            ScreenDriver.useBackend(server)
            // Tomorrow at 08:02 with seconds and nanos zeroed, so the departure is always in the
            // future and exact to the minute in the context string.
            val departure = LocalDateTime.now().plusDays(1).withHour(8).withMinute(2).withSecond(0).withNano(0)
            // The context is departure, destination, date-time in yyyy-MM-dd HH-mm and a final
            // field, separated by "|".
            val context = "Bern|Zürich HB|" + DateTimeFormatter.ofPattern("yyyy-MM-dd HH-mm").format(departure) + "|1"
            val table = ConnectionsDbTable(app)
            runBlocking { table.storeOne(MobservRepository.get(app).getJourneyConnection(context), "trip-8") }

            val vm = TrainFormationViewModel(table, MobservRepository.get(app))
            // The selection must be set before loadFromDb, which loads the chosen trip's section.
            vm.setSelection("trip-8", 0)
            vm.loadFromDb()
            // Up to 100 rounds of 50 ms, stopping as soon as loading ends. If it never ends, the
            // Success check below fails.
            for (i in 0 until 100) {
                shadowOf(Looper.getMainLooper()).idle()
                if (vm.viewState.value !is ViewState.Loading) break
                Thread.sleep(50)
            }

            assertEquals(ViewState.Success, vm.viewState.value)
            val formation = vm.formation.value!!
            // IC 2: locomotive, first class, two second-class coaches
            assertEquals(4, formation.trainFormationItems.size)
            assertTrue(formation.trainFormationItems[0] is LocomotiveItem)
            assertTrue(formation.trainFormationItems.drop(1).all { it is ClosedWagonItem })
            // Marks are per sector, not per wagon: four items give three marks.
            assertEquals(listOf("A", "B", "C"), formation.sectorItemDecorations.map { it.label })
            assertEquals(1, formation.sectorItemDecorations[0].end)
            // One direction label, reading the connection's destination.
            assertEquals("Zürich HB", formation.directionLabelItems.single().label)
            assertEquals("IC 2", vm.transportInfo.value!!.transportIdentifier.label)
        } finally {
            server.stop()
        }
    }

    @Test
    fun formationWithoutWagonsIsShownEmpty() {
        // The view is built directly from the application context, without a view model.
        val view = DraleVanView(RuntimeEnvironment.getApplication())
        view.setData(FormationData(emptyList(), emptyList(), emptyList()))
        // The !! also checks that the view sets an adapter even when there is nothing to show.
        assertEquals(0, view.adapter!!.itemCount)
    }
}
