/*
 * Stores three travelers straight into TravelersDbTable, then drives TravelerListViewModel's load
 * and delete through its LiveData. After each step it pumps the main looper until the expected
 * list size appears.
 */
package app.travelers

import app.cylatix.PickDepDestViewModelTest
import android.os.Looper
import app.db.tables.TravelersDbTable
import app.pass.TicketType
import ch.sbb.mobile.android.vnext.common.model.traveler.TravelerModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tracking.AtiTrackingHelper

/** Fellow travelers: the list shows the stored travelers but not the signed-in user; a duplicate is refused; delete removes one. */
@RunWith(RobolectricTestRunner::class)
@Config(application = PickDepDestViewModelTest.App::class)
class TravelerListViewModelTest {

    private val app get() = RuntimeEnvironment.getApplication()

    private fun traveler(first: String, loggedIn: Boolean = false, card: TicketType = TicketType.NONE) =
        TravelerModel(null, "Muster", first, "1990-05-01", card, loggedIn)

    /**
     * Up to 200 rounds, each running the queued main-thread tasks and then sleeping 10 ms, so
     * about two seconds; if the condition never holds, the final assert fails.
     */
    private fun idleUntil(condition: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        assertTrue(condition())
    }

    @Test
    fun listsFellowTravelersRefusesADuplicateAndDeletesOne() {
        val table = TravelersDbTable(app)
        runBlocking {
            // Anna is the signed-in user, so the list must leave her out.
            table.storeOne(traveler("Anna", loggedIn = true))
            table.storeOne(traveler("Ben", card = TicketType.HALBTAX))
            table.storeOne(traveler("Cleo"))
        }
        // Storing Cleo again with the same data throws, and runCatching turns that into a failure
        // result.
        assertTrue(runCatching { runBlocking { table.storeOne(traveler("Cleo")) } }.isFailure)

        val vm = TravelerListViewModel(table, AtiTrackingHelper.get(app))
        // An observer keeps the LiveData active while the test reads its value.
        vm.travelers.observeForever { }
        vm.loadTravelers()
        idleUntil { vm.travelers.value?.size == 2 }
        assertEquals(listOf("Ben Muster", "Cleo Muster"), vm.travelers.value!!.map { it.name })
        assertEquals(TicketType.HALBTAX, vm.travelers.value!!.first().travelCardType)

        // Deletes Ben, the first row; queryAll(true) then returns Cleo alone, so Anna is left out
        // of it too.
        vm.deleteTraveler(vm.travelers.value!!.first().id)
        idleUntil { vm.travelers.value?.size == 1 }
        assertEquals(listOf("Cleo Muster"), runBlocking { table.queryAll(true) }.map { it.fullName })
    }
}
