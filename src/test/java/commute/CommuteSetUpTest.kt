/*
 * Sets up a commute through the app's screens against a test backend. Preferences open the Trips
 * tab's commute page, and the flow fills in places, a weekday and a time window, then picks the
 * window's trips. It deselects one trip's alerts and saves. Fragments are found by walking every
 * fragment manager from the activity down, and waitFor polls until each screen is shown. The saved
 * route is read back from the database, checked and deleted.
 */
package commute

import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.calsara.FakeAndroidKeyStore
import app.commuting2.PushManager
import app.db.tables.CommutingRoutesDbTable
import app.preferences.AppPreferences
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.dto.PlaceDto
import ch.sbb.mobile.android.vnext.common.model.InputForConnection
import ch.sbb.mobile.android.vnext.main.MainActivity
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.messaging.FirebaseMessaging
import commute.restrict.CommuteRestrictFragment
import kotlinx.coroutines.runBlocking
import mimelor.CommuteCreateFragment
import mimelor.TimeRangePickerDialog
import mobserv.waitFor
import mobserv.withBackend
import navigation.Section
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

// From the start, set up a commute: the Trips tab's commute list -> add -> the places (as the
// place picker hands them back), a weekday and the time window the picker offers -> the window's trips
// from the backend, one deselected from the alerts -> saved (the device registers for pushes first):
// listed in the commute tab with its window and the trip without alerts.
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [CommuteSetUpTest.PushToken::class], instrumentedPackages = ["com.google.firebase.messaging"])
class CommuteSetUpTest {

    /**
     * The key store is installed once before any test in the class, ahead of the code that needs
     * it.
     */
    companion object {
        @BeforeClass @JvmStatic
        fun deviceKeyStore() = FakeAndroidKeyStore.install()
    }

    // The JVM has no Play services to hand out a push token.
    @Implements(FirebaseMessaging::class)
    class PushToken {
        /**
         * FirebaseMessaging.getToken is replaced by an already completed task, so device
         * registration gets a token at once.
         */
        @Implementation
        fun getToken(): Task<String> = Tasks.forResult("test-push-token")
    }

    /**
     * Each fragment is listed before its children, depth first, so nested fragments such as a
     * dialog's are found too.
     */
    private fun all(fragments: List<Fragment>): List<Fragment> = fragments.flatMap { listOf(it) + all(it.childFragmentManager.fragments) }

    @Test
    fun aCommuteIsSetUpFromTheTripsTab() = withBackend { app ->
        // what the app's resume sync does first (SbbLifecycleObserver; no process lifecycle events here)
        runBlocking { PushManager.get(app).registerDevice(false) }
        // The tab choices make the activity open on the Trips tab at tab position 1, with the
        // commute onboarding already marked as done.
        AppPreferences.get(app).apply {
            setBoardingFlags(true, true)
            setSelectedFancyTab(Section.TRIPS)
            setSelectedTripsFragmentTabPosition(1)
            setCommuteOnboardingCompleted(true)
        }
        Robolectric.buildActivity(MainActivity::class.java).use { started ->
            val activity = started.setup().get()
            // The helper returns the first fragment of the type in that walk, or null while none
            // is shown.
            fun <T : Fragment> shown(type: Class<T>) = all(activity.supportFragmentManager.fragments).filterIsInstance(type).firstOrNull()
            // The fragment must be there: a null fails with a NullPointerException instead of
            // clicking nothing.
            fun click(fragment: Fragment?, id: Int) = fragment!!.requireView().findViewById<View>(id).performClick()
            waitFor { activity.findViewById<View>(R.id.addCommuteButton)?.isShown == true }
            activity.findViewById<View>(R.id.addCommuteButton).performClick()
            waitFor { shown(CommuteCreateFragment::class.java)?.view != null }
            val setUp = shown(CommuteCreateFragment::class.java)!!
            // The places are set the way the picker hands them back: names and ids for departure
            // and destination.
            setUp.setInputForConnection(InputForConnection(
                departure = PlaceDto("Bern", "8507000", "s"), destination = PlaceDto("Thun", "8507100", "s"),
            ))
            click(setUp, R.id.dayMonday)
            click(setUp, R.id.outwardsOnlySwitch)
            click(setUp, R.id.timeOutwards)
            waitFor { shown(TimeRangePickerDialog::class.java)?.view != null }
            click(shown(TimeRangePickerDialog::class.java), R.id.timeRangePickerDone) // 06:00 to 07:00
            // The continue button is enabled only once the form is complete, so it is waited for
            // before the click.
            waitFor { setUp.requireView().findViewById<View>(R.id.continueButton).isEnabled }
            click(setUp, R.id.continueButton)

            fun trips() = shown(CommuteRestrictFragment::class.java)?.view?.findViewById<RecyclerView>(R.id.connectionRecyclerView)
            // The restrict screen's list fills only after the trips come from the backend.
            waitFor { (trips()?.adapter?.itemCount ?: 0) > 0 }
            assertEquals(4, trips()!!.adapter!!.itemCount) // the hint to deselect and the trips at 06:00, 06:30, 07:00
            // The RecyclerView binds rows only after measuring and laying out; a 1080×1920 pass
            // creates them so that the row at position 2 has a view holder.
            trips()!!.apply { measure(1080, 1920); layout(0, 0, 1080, 1920) }
            trips()!!.findViewHolderForAdapterPosition(2)!!.itemView.performClick() // no alerts for the 06:30
            click(shown(CommuteRestrictFragment::class.java), R.id.continueButton) // alerts are on: "Finish" saves

            fun listed() = activity.findViewById<RecyclerView>(R.id.commuteListRecyclerView)?.adapter?.itemCount ?: 0
            // The flow is done once the list has a commute and the create fragment has left the
            // screen.
            waitFor { listed() > 0 && shown(CommuteCreateFragment::class.java) == null }
            // Exactly one route must be stored; single() fails on none or several.
            val route = runBlocking { CommutingRoutesDbTable(app).queryAll() }.single()
            assertEquals(listOf("Bern", "Thun", "06:00", "07:00"), listOf(route.from.name, route.to.name, route.outwards.earliest, route.outwards.latest))
            // One blocked trip remains, the one whose alerts were turned off.
            assertEquals(1, route.outwards.blockedTrips?.size)
            runBlocking { CommutingRoutesDbTable(app).deleteOne(route.id!!) } // the database is one per process
        }
    }
}
