/*
 * Drives one edit view model through a stored fare network pass with zones 10 and 11. Clearing the
 * zones blocks both save and a silent dismiss. Switching the flag on with new zones makes save
 * possible again, and the built model keeps the stored id, sets allZones and drops the zone set.
 * The main looper is idled after each change so the view model's derived states have settled
 * before they are read.
 */
package app.midetix.edit

import app.cylatix.PickDepDestViewModelTest
import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import app.data.MobservRepository
import app.db.tables.TravelersDbTable
import app.pass.TicketType
import ch.sbb.mobile.android.vnext.common.model.traveler.FareNetworkTravelCardModel
import ch.sbb.mobile.android.vnext.common.model.traveler.TravelClass
import ch.sbb.mobile.android.vnext.common.model.traveler.TravelerModel
import elvifen.SharedBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Rules when a stored pass is edited: save needs zones or all zones, all zones drops the zones, any change blocks a silent dismiss. */
@RunWith(RobolectricTestRunner::class)
@Config(application = PickDepDestViewModelTest.App::class)
class EditFareNetworkViewModelTest {

    @Test
    fun editingAStoredPassFollowsTheSaveAndDismissRules() {
        val app = RuntimeEnvironment.getApplication()
        SharedBackend.use(app)
        val card = FareNetworkTravelCardModel(4L, 12, "Network Zürich", "fn-12", false, TravelClass.SECOND, setOf("10", "11"))
        val traveler = TravelerModel(1L, "Muster", "Anna", "1990-05-01", TicketType.NONE, true)
        val vm = EditFareNetworkViewModel(MobservRepository.get(app), TravelersDbTable(app), card, traveler, SavedStateHandle())
        // Runs the posted main-looper work; every assertion on canSave or canDismiss comes after a
        // call of this.
        val idle = { shadowOf(Looper.getMainLooper()).idle() }
        idle()
        assertTrue(vm.hasInitialModel && vm.canSave.value && vm.canDismiss.value)

        vm.updateZones(vm.normalizeZones(""))
        idle()
        assertFalse(vm.canSave.value)
        assertFalse(vm.canDismiss.value)

        vm.updateZones(vm.normalizeZones("10.11,12"))
        vm.flagState.value = true
        idle()
        assertTrue(vm.canSave.value)
        val model = vm.buildModel()
        assertEquals(4L, model.id)
        // Zones 10, 11 and 12 were given, but with flagState on the model carries allZones and a
        // null zone set.
        assertTrue(model.allZones)
        assertNull(model.zones)
    }
}
