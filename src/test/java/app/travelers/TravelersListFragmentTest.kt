package app.travelers

import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.cylatix.PickCylaTixViewModelTest
import app.db.tables.TravelersDbTable
import app.pass.TicketType
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.uicomponents.views.input.SbbTextInputLayout
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Job 26: a fellow traveler is added (name, birth date, travel card), shown in the list, and deleted again. */
@RunWith(RobolectricTestRunner::class)
@Config(application = PickCylaTixViewModelTest.App::class)
class TravelersListFragmentTest {

    private lateinit var activity: FragmentActivity

    private fun idleUntil(condition: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(25)
        }
        assertTrue("condition not met", condition())
    }

    private fun allFragments(manager: FragmentManager): List<Fragment> =
        manager.fragments.flatMap { listOf(it) + allFragments(it.childFragmentManager) }

    /** A view of the screen or of a dialog on it. */
    private fun find(id: Int): View? = allFragments(activity.supportFragmentManager).reversed()
        .firstNotNullOfOrNull { it.view?.findViewById<View>(id)?.takeIf(View::isShown) }

    private fun click(id: Int) = idleUntil { find(id) != null }.also { find(id)!!.performClick() }

    @Test
    fun aTravelerIsAddedShownAndDeleted() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java)
        controller.get().setTheme(R.style.AppTheme)
        activity = controller.setup().get()
        activity.setContentView(FrameLayout(activity).apply { id = R.id.fragmentContainer })
        activity.supportFragmentManager.beginTransaction()
            .add(R.id.fragmentContainer, TravelersListFragment.newInstance(), TravelersListFragment.getTag()).commitNow()
        val travelers = TravelersDbTable(activity)

        click(R.id.addButton)
        idleUntil { activity.findViewById<View>(R.id.firstNameTextInput) != null }
        activity.findViewById<SbbTextInputLayout>(R.id.firstNameTextInput).text = "Lea"
        activity.findViewById<SbbTextInputLayout>(R.id.lastNameTextInput).text = "Muster"
        click(R.id.birthdateTextInput)
        click(R.id.datePickerDone)
        click(R.id.radioButtonHT)
        idleUntil { activity.findViewById<View>(R.id.saveButton).isEnabled }
        click(R.id.saveButton)

        val list = { activity.findViewById<RecyclerView>(R.id.travelersList) }
        idleUntil { list()?.adapter?.itemCount == 1 }
        val stored = runBlocking { travelers.queryAll(true) }.single()
        assertEquals("Lea Muster", stored.fullName)
        assertEquals(TicketType.HALBTAX, stored.travelCardType)
        assertEquals(1983, stored.dateOfBirth.takeLast(4).toInt())

        // open it from the list and delete it
        click(R.id.foreground)
        click(R.id.deleteCotraveler)
        click(R.id.positive)
        idleUntil { list()?.adapter?.itemCount == 0 }
        assertTrue(runBlocking { travelers.queryAll(true) }.isEmpty())
    }
}
