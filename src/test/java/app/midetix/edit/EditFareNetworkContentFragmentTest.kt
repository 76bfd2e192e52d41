/*
 * Stores a traveler and opens the edit dialog for a fare-network card in a bare FragmentActivity.
 * Before that, it registers a result listener under the same request key "editMideTix" that stores
 * any returned card for the traveler. The test picks a network from the list dialog, chooses
 * single zones, types zones, picks the class tab, and saves. It then polls the traveler table
 * until the card appears, and checks its code, id, name, class and zones. The private helpers poll
 * the looper, search view trees by text, and find the dialog that is currently shown.
 */
package app.midetix.edit

import app.cylatix.PickDepDestViewModelTest
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.db.tables.FareNetworkTravelCardsDbTable
import app.db.tables.TravelersDbTable
import app.pass.TicketType
import app.traveler.EditFareNetworkFragment
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.dialog.ListDialogFragment
import ch.sbb.mobile.android.vnext.common.model.traveler.FareNetworkTravelCardModel
import ch.sbb.mobile.android.vnext.common.model.traveler.TravelClass
import ch.sbb.mobile.android.vnext.common.model.traveler.TravelerModel
import ch.sbb.mobile.android.vnext.uicomponents.views.input.SbbTextInputLayout
import com.google.android.material.tabs.TabLayout
import com.google.firebase.FirebaseApp
import elvifen.SharedBackend
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import solvatix.touch

/** A fare-network pass entered on the edit screen (networks from the backend stand-in) is stored for the traveler. */
@RunWith(RobolectricTestRunner::class)
@Config(application = PickDepDestViewModelTest.App::class)
class EditFareNetworkContentFragmentTest {

    /**
     * A getter, so every use reads the running application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Up to 200 rounds of 25 ms, about five seconds. If the condition never holds, the final
     * assertion fails with a message instead of the test going on.
     */
    private fun idleUntil(condition: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(25)
        }
        assertTrue("condition not met", condition())
    }

    /**
     * Depth-first search in child order, returning the first view whose text matches exactly.
     */
    private fun View.findText(text: String): View? = when {
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).findText(text) }
        else -> null
    }

    /**
     * Climbs from a matched text to the nearest ancestor with a click listener, since list rows
     * may put the listener on a container.
     */
    private fun View.clickableParent(): View = if (hasOnClickListeners()) this else (parent as View).clickableParent()

    /**
     * Looks one level into each fragment's child manager. It returns only a dialog that has a
     * view, so a dismissed dialog counts as absent.
     */
    private inline fun <reified T : DialogFragment> FragmentActivity.dialog(): T? =
        supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }
            .filterIsInstance<T>().firstOrNull { it.view != null }

    @Test
    fun aNewPassIsChosenFromTheNetworksAndStoredForTheTraveler() {
        FirebaseApp.initializeApp(app)
        SharedBackend.use(app)
        val travelers = TravelersDbTable(app)
        // storeOne returns the new traveler's id, used to find the stored row again.
        val id = runBlocking { travelers.storeOne(TravelerModel(null, "Tix", "Mia", "1990-05-01", TicketType.NONE, false)) }
        // Queries again on each call, so it sees the card once the listener has stored it.
        val stored = { runBlocking { travelers.queryAll(false) }.single { it.id == id } }
        val traveler = stored()

        val controller = Robolectric.buildActivity(FragmentActivity::class.java)
        // The theme is set before setup, so views inflated during creation use it.
        controller.get().setTheme(R.style.AppTheme)
        val activity = controller.setup().get()
        // as the traveler's cards dialog does with the result: the card is stored for the traveler
        activity.supportFragmentManager.setFragmentResultListener("editMideTix", activity) { _, result ->
            result.getParcelable<FareNetworkTravelCardModel>("RESULT_KEY_MIDETIX_TRAVELCARD")?.let {
                runBlocking { FareNetworkTravelCardsDbTable(app).storeOne(it, traveler.id!!) }
            }
        }
        // The same key as the listener's, so the card saved by the dialog reaches it.
        EditFareNetworkFragment.newInstance("editMideTix", traveler, null).show(activity.supportFragmentManager, EditFareNetworkFragment.TAG)
        idleUntil { activity.dialog<EditFareNetworkFragment>() != null }
        val root = activity.dialog<EditFareNetworkFragment>()!!.requireView()
        // The save button being shown means the dialog's content has been laid out.
        idleUntil { root.findViewById<View?>(R.id.travelCardSaveButton)?.isShown == true }

        // The drop-down opens through its foreground view, which brings up a ListDialogFragment
        // with the networks.
        root.findViewById<View>(R.id.chooseMideTixDropDownPicker).findViewById<View>(R.id.foregroundView).performClick()
        // Waits until the network list has loaded into the list dialog.
        idleUntil { activity.dialog<ListDialogFragment>()?.requireView()?.findText("Network Bern") != null }
        activity.dialog<ListDialogFragment>()!!.requireView().findText("Network Bern")!!.clickableParent().performClick()
        // The choice is shown back on the edit screen.
        idleUntil { root.findText("Network Bern") != null }

        touch(root.findText(app.getString(R.string.profile_travelcard_single_zones))!!)
        val zones = root.findViewById<SbbTextInputLayout>(R.id.travelCardZoneInput)
        // Dots and commas both separate zones, and the field rewrites them joined by ", ":
        // "5.7,88" becomes "5, 7, 88".
        zones.text = "5.7,88"
        assertEquals("5, 7, 88", zones.text)
        // Tab index 1 is first class, as the stored card's TravelClass.FIRST shows below.
        touch(root.findViewById<TabLayout>(R.id.travelCardClass).getTabAt(1)!!.view)
        // Save is enabled only once network, zones and class are all set.
        idleUntil { root.findViewById<View>(R.id.travelCardSaveButton).isEnabled }
        touch(root.findViewById(R.id.travelCardSaveButton))

        // The card is written by the result listener after the dialog returns it, so the test
        // polls for it.
        idleUntil { stored().fareNetworkTravelCards.isNotEmpty() }
        val card = stored().fareNetworkTravelCards.single()
        // The zones are kept as a set of strings: "5", "7" and "88".
        assertEquals(listOf(11, "fn-11", "Network Bern", TravelClass.FIRST, setOf("5", "7", "88")),
            listOf(card.fareNetworkCode, card.zalririxId, card.displayName, card.travelClass, card.zones))
        // The dialog closes itself after saving.
        idleUntil { activity.dialog<EditFareNetworkFragment>() == null }
    }
}
