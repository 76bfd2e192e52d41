/*
 * Runs ProfileViewModel against SharedBackend with one info box whose title is set through the
 * backend store, and polls until the flow holds that box. Read marking is then checked through the
 * first element of GhettoBoxDbTable.updateAll's result. It is true for the freshly fetched box and
 * false after saveGhettoBoxes, even though the same box is fetched again.
 */
package app.profile

import android.os.Looper
import app.commuting2.AuthManager
import app.cylatix.PickDepDestViewModelTest
import app.data.MobservRepository
import app.db.tables.GhettoBoxDbTable
import com.google.firebase.FirebaseApp
import elvifen.SharedBackend
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The profile's info boxes: fetched from the backend into the store, shown while in their window, marked read once shown. */
@RunWith(RobolectricTestRunner::class)
@Config(application = PickDepDestViewModelTest.App::class)
class ProfileViewModelTest {

    @Test
    fun fetchedBoxIsShownAndStaysReadAfterARefetch() {
        val app = RuntimeEnvironment.getApplication()
        FirebaseApp.initializeApp(app)
        val server = SharedBackend.use(app)
        server.store["telmenix"] = "Works on line S3"
        val table = GhettoBoxDbTable(app)
        val viewModel = ProfileViewModel(table, AuthManager[app])

        // Polls up to 200 times, 25 ms apart (about five seconds), idling the main looper on each
        // round.
        repeat(200) {
            if (viewModel.ghettoBoxesFlow.value.isNotEmpty()) return@repeat
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(25)
        }
        val shown = viewModel.ghettoBoxesFlow.value
        assertEquals(listOf("Works on line S3"), shown.map { it.title })

        // a fresh box is unread; once shown it is marked read, and the same box fetched again keeps that
        val unread = { runBlocking { table.updateAll(MobservRepository.get(app).getGhettoBoxes()).first } }
        assertTrue(unread())
        viewModel.saveGhettoBoxes(shown)
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(200)
        assertFalse(unread())
        // The key is removed so the box does not reach other tests that share the backend.
        server.store.remove("telmenix")
    }
}
