package zendalix

import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.commuting2.TripManager
import app.cylatix.PickCylaTixViewModelTest
import app.data.MobservRepository
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.dto.TripDto
import com.google.firebase.FirebaseApp
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.runBlocking
import mobserv.withBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

// Job 11 as the app opens it: the trip companion screen of a saved trip shows the trip's header and
// its timeline step before departure.
@RunWith(RobolectricTestRunner::class)
@Config(application = PickCylaTixViewModelTest.App::class, qualifiers = "w411dp-h891dp")
class ZendaLixFragmentTest {

    @Test
    fun savedTripShowsHeaderAndStep() = withBackend { app ->
        FirebaseApp.initializeApp(app)
        val departure = LocalDateTime.now().plusDays(1).withHour(10).withMinute(4).withSecond(0).withNano(0)
        val context = "Bern|Zürich HB|" + DateTimeFormatter.ofPattern("yyyy-MM-dd HH-mm").format(departure) + "|0"
        val connection = runBlocking { MobservRepository.get(app).getJourneyConnection(context) }
        runBlocking { TripManager.get(app).saveOrReplace(TripDto("trip-11", context, null, null, null, false, null).apply { this.connection = connection }) }

        Robolectric.buildActivity(AppCompatActivity::class.java).use { started ->
            val activity = started.setup().get()
            activity.setTheme(R.style.AppTheme)
            activity.supportFragmentManager.beginTransaction().add(android.R.id.content, ZendaLixFragment.newInstance("trip-11")).commitNow()
            var list: RecyclerView? = null
            for (i in 0 until 100) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
                list = activity.findViewById<RecyclerView>(R.id.tripStateRecyclerView)?.takeIf { it.childCount > 0 }
                if (list != null) break
                Thread.sleep(50)
            }
            val texts = mutableListOf<String>()
            fun collect(v: android.view.View) {
                if (v is TextView && v.isShown && v.text.isNotEmpty()) texts.add(v.text.toString())
                if (v is android.view.ViewGroup) for (c in 0 until v.childCount) collect(v.getChildAt(c))
            }
            collect(activity.window.decorView)
            assertEquals(2, list!!.adapter!!.itemCount)
            assertTrue(texts.any { it.contains("Bern") })
        }
        runBlocking { TripManager.get(app).delete("trip-11") } // the trip store is one per process
    }
}
