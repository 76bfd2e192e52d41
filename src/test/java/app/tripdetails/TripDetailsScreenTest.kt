/*
 * Before each test, starts a fresh stub server, initialises Firebase, points the app's backend at
 * the stub and initialises MobservRepository, in that order; the server is stopped afterwards. The
 * fragment under test is added to a bare AppCompatActivity, and the main looper is pumped until a
 * finder returns a view. The assertions therefore only run once data has been bound.
 */
package app.tripdetails

import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.cylatix.PickDepDestViewModelTest
import app.data.MobservRepository
import ch.sbb.mobile.android.vnext.R
import com.google.firebase.FirebaseApp
import mobserv.MobservStub
import mobserv.useMobserv
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

// In journey mode (a train's action URL, without a stored connection): the trip details screen
// lists the train's stops from the backend stand-in. From a searched connection's detail (its stops and
// formation in its tabs): ConnectionDetailFragmentTest.
@RunWith(RobolectricTestRunner::class)
@Config(application = PickDepDestViewModelTest.App::class)
class TripDetailsScreenTest {

    private lateinit var server: MobservStub

    @Before
    fun setUp() {
        server = MobservStub.start()
        val app = RuntimeEnvironment.getApplication()
        FirebaseApp.initializeApp(app)
        useMobserv(app, server.url())
        // Called after useMobserv has set the stub's URL.
        MobservRepository.init(app)
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Returns the first non-null result of find, trying up to 100 times 50 ms apart, about five
     * seconds, and throws AssertionError if none comes.
     */
    private fun <T> open(fragment: Fragment, find: (AppCompatActivity) -> T?): T {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The theme is set before the fragment is added, so its views inflate under the app theme.
        activity.setTheme(R.style.AppTheme)
        // commitNow attaches the fragment at once instead of queueing the transaction.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            find(activity)?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("nothing shown")
    }

    @Test
    fun journeyModeListsTheStops() {
        // Train IC 5 from Bern to Basel SBB with a departure time and a 60-minute span,
        // percent-encoded as in an action URL.
        val url = "journey-information?train=IC%205&from=Bern&to=Basel%20SBB&departure=2030-01-02%2010-00&minutes=60"
        val list = open(ConnectionDetailsFragment.newInstanceForJourney(url)) { a ->
            a.findViewById<RecyclerView>(R.id.recyclerView)?.takeIf { it.childCount > 0 }
        }
        // The first row holds the first stop.
        assertEquals("Bern", list.getChildAt(0).findViewById<TextView>(R.id.stationNameText).text.toString())
        // three stops and the legend
        assertEquals(4, list.adapter!!.itemCount)
    }
}
