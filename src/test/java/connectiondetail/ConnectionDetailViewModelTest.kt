package connectiondetail

import android.os.Looper
import androidx.preference.PreferenceManager
import app.commuting2.TripManager
import app.connection.items.LegendItem
import app.connection.items.SectionItem
import app.cylatix.PickCylaTixViewModelTest
import app.data.MobservRepository
import app.db.tables.ConnectionsDbTable
import app.preferences.MapboxStylePrefs
import ch.sbb.mobile.android.vnext.common.model.ExportType
import ch.sbb.mobile.android.vnext.common.state.ViewState
import ch.sbb.mobile.android.vnext.uicomponents.model.DataState
import com.google.firebase.FirebaseApp
import galravik.GalravikRepository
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

// Job 3, connection details: the connection named by its reconstruction context is loaded and shown as
// header, sections with platforms and legend; saving it makes a trip; calendar export covers its times.
@RunWith(RobolectricTestRunner::class)
@Config(application = PickCylaTixViewModelTest.App::class)
class ConnectionDetailViewModelTest {

    private fun waitFor(check: () -> Boolean) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (check()) return
            Thread.sleep(50)
        }
    }

    @Test
    fun connectionIsLoadedShownSavedAndExported() {
        val server = MobservStub.start()
        try {
            val app = RuntimeEnvironment.getApplication()
            FirebaseApp.initializeApp(app)
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString("MOBSERV_BASEURL", server.url()).commit()
            MobservRepository.init(app)
            val departure = LocalDateTime.now().plusDays(1).withHour(9).withMinute(5).withSecond(0).withNano(0)
            val context = "Bern|Zürich HB|" + DateTimeFormatter.ofPattern("yyyy-MM-dd HH-mm").format(departure) + "|2"
            val vm = ConnectionDetailViewModel(
                TripManager.get(app), GalravikRepository(MapboxStylePrefs.get(app)),
                MobservRepository.get(app), ConnectionsDbTable(app),
            )
            vm.setSearchParams(null, context, null)
            vm.reloadConnection()
            waitFor { vm.viewState.value == ViewState.Success && vm.detailLive.value != null }

            val detail = vm.detailLive.value!!
            assertEquals("Bern", detail.header.departure)
            assertEquals("Zürich HB", detail.header.destination)
            assertEquals(departure, detail.header.departureDateTime)
            val section = detail.items.filterIsInstance<SectionItem>().single()
            assertEquals("Bern", section.connectionSection.departureName)
            assertEquals("3", section.connectionSection.departureTrack)
            assertEquals("7", section.connectionSection.destinationTrack)
            assertTrue(detail.items.last() is LegendItem)

            val export = vm.createExportData(app, ExportType.Calendar)!!
            assertEquals(departure, export.start)
            assertTrue(export.end!!.isAfter(departure))

            assertTrue(runBlocking { vm.saveToMyTrips() })
            waitFor { vm.tripStateLive.value == DataState.SAVED }
            assertEquals(DataState.SAVED, vm.tripStateLive.value)
            val id = vm.getConnectionIdValue()!!
            assertEquals(context, runBlocking { TripManager.get(app).queryWithReconstructionContext(context) }.reconstructionContext)
            assertTrue(id.isNotEmpty())
        } finally {
            server.stop()
        }
    }
}
