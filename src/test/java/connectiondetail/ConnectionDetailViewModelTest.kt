/*
 * Loads, shows, shares and saves connections through ConnectionDetailViewModel, using the same
 * view model wiring in both tests. The first test reaches a connection through its reconstruction
 * context, answered by a stub server. The second reads a connection written straight into
 * ConnectionsDbTable, with no search params set. Each test calls reloadConnection and then polls
 * the main looper with waitFor until the view model's LiveData is filled. Only after that are the
 * loaded detail, export data, share outputs and trip state read.
 */
package connectiondetail

import android.os.Looper
import app.commuting2.TripManager
import app.connection.items.LegendItem
import app.connection.mapper.ShareImageUtils
import app.connection.items.ListItemType
import app.connection.items.TransferItem
import app.connection.items.SectionItem
import app.cylatix.PickDepDestViewModelTest
import app.data.MobservRepository
import app.db.tables.ConnectionsDbTable
import app.network.MoshiProvider
import app.preferences.MapboxStylePrefs
import ch.sbb.mobile.android.vnext.common.dto.ConnectionDto
import ch.sbb.mobile.android.vnext.common.model.ExportType
import ch.sbb.mobile.android.vnext.common.state.ViewState
import ch.sbb.mobile.android.vnext.uicomponents.model.DataState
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
import solvatix.ScreenDriver

// Connection details: the connection named by its reconstruction context is loaded and shown as
// header, sections with platforms and legend; saving it makes a trip; calendar export covers its times.
@RunWith(RobolectricTestRunner::class)
@Config(application = PickDepDestViewModelTest.App::class)
class ConnectionDetailViewModelTest {

    /**
     * Runs queued main looper tasks up to 100 times, sleeping 50 ms between tries, so it waits
     * about five seconds at most. It returns quietly when time runs out, which leaves the
     * assertions after it to report the failure.
     */
    private fun waitFor(check: () -> Boolean) {
        repeat(100) {
            // Results that background work hands to the main thread are delivered only when the
            // looper is idled, so the check would otherwise never see them.
            shadowOf(Looper.getMainLooper()).idle()
            if (check()) return
            Thread.sleep(50)
        }
    }

    @Test
    fun connectionIsLoadedShownSavedAndExported() {
        // The server must be running before the backend is switched to it, and the finally block
        // stops it even when an assertion fails.
        val server = MobservStub.start()
        try {
            val app = RuntimeEnvironment.getApplication()
            ScreenDriver.useBackend(server)
            // Seconds and nanos are zeroed because the context format stops at minutes, so the
            // time read back can equal this value exactly; the time part of the context comes out
            // as "09-05".
            val departure = LocalDateTime.now().plusDays(1).withHour(9).withMinute(5).withSecond(0).withNano(0)
            // The context is four fields joined by "|": departure, destination, formatted time and
            // a trailing "2" that is passed as it stands.
            val context = "Bern|Zürich HB|" + DateTimeFormatter.ofPattern("yyyy-MM-dd HH-mm").format(departure) + "|2"
            val vm = ConnectionDetailViewModel(
                TripManager.get(app), GalravikRepository(MapboxStylePrefs.get(app)),
                MobservRepository.get(app), ConnectionsDbTable(app),
            )
            // This must come before reloadConnection, which loads the connection named by the
            // context given here.
            vm.setSearchParams(null, context, null)
            vm.reloadConnection()
            // Both conditions are awaited, so the detail read below is already filled when the
            // state is Success.
            waitFor { vm.viewState.value == ViewState.Success && vm.detailLive.value != null }

            val detail = vm.detailLive.value!!
            assertEquals("Bern", detail.header.departure)
            assertEquals("Zürich HB", detail.header.destination)
            // Equality holds only because the departure was truncated to the minute.
            assertEquals(departure, detail.header.departureDateTime)
            // single() fails unless the loaded list holds exactly one section row.
            val section = detail.items.filterIsInstance<SectionItem>().single()
            assertEquals("Bern", section.connectionSection.departureName)
            assertEquals("3", section.connectionSection.departureTrack)
            assertEquals("7", section.connectionSection.destinationTrack)
            assertTrue(detail.items.last() is LegendItem)
            assertTrue(detail.isPurchaseAvailable) // ticketing available, no price notice

            // The calendar export takes its times from the loaded connection: its start is the
            // departure and its end comes later.
            val export = vm.createExportData(app, ExportType.Calendar)!!
            assertEquals(departure, export.start)
            assertTrue(export.end!!.isAfter(departure))

            // share: the backend's short link and a rendered image of the connection, handed on by content uri
            assertTrue(runBlocking { vm.createShortlinkForConnection() }!!.contains("://s.localhost/"))
            // FileProvider keeps the roots of the first test that used it (another data dir): read them anew
            (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
            // getTripDetails is only filled after the load above, and the image is written under
            // filesDir/export, which the next assertion checks is non-empty.
            val image = runBlocking { ShareImageUtils.createConnectionPreviewImage(app, vm.getTripDetails()!!) }
            assertEquals("ch.sbb.mobile.android.vnext.fileprovider", image.authority)
            assertTrue(java.io.File(app.filesDir, "export/examplerail_export.png").length() > 0)

            // Saving returns true right away, while tripStateLive reaches SAVED later, so the test
            // waits for it.
            assertTrue(runBlocking { vm.saveToMyTrips() })
            waitFor { vm.tripStateLive.value == DataState.SAVED }
            assertEquals(DataState.SAVED, vm.tripStateLive.value)
            val id = vm.getConnectionIdValue()!!
            // The trip stored by saving can be found again by the same reconstruction context.
            assertEquals(context, runBlocking { TripManager.get(app).queryWithReconstructionContext(context) }.reconstructionContext)
            assertTrue(id.isNotEmpty())
        } finally {
            server.stop()
        }
    }

    // Rule: walks become transfer rows, framed by the departure station before the first one and the
    // destination station after the last one; the legend ends the list; a transfer row toggles open and shut.
    @Test
    fun walksBecomeTransfersBetweenStationsAndToggle() {
        val app = RuntimeEnvironment.getApplication()
        // Tomorrow's date in the dd.MM.yyyy form is shared by every section, so all times fall on
        // one day.
        val day = java.time.LocalDate.now().plusDays(1).format(DateTimeFormatter.ofPattern("dd.MM.yyyy"))
        // Builds one section's JSON. Every section gets a duration of "5 min" and the walk label
        // "Walk 5 min", which becomes the transfer row's description.
        fun section(type: String, from: String, to: String, dep: String, arr: String) =
            """{"type":"$type","abfahrtName":"$from","ankunftName":"$to","abfahrtTime":"$dep","abfahrtDatum":"$day",""" +
                """"ankunftTime":"$arr","ankunftDatum":"$day","duration":"5 min","walkBezeichnung":"Walk 5 min"}"""
        // The connection is a walk Home→Bern at 08:00–08:05, then a ride Bern→Thun at 08:10–08:30,
        // then a walk Thun→Office at 08:30–08:35.
        val json = """{"verbindungSections":[${section("WALK", "Home", "Bern", "08:00", "08:05")},""" +
            """${section("TRANSPORT", "Bern", "Thun", "08:10", "08:30")},${section("WALK", "Thun", "Office", "08:30", "08:35")}],""" +
            """"abfahrt":"Home","ankunft":"Office","transfers":0,"duration":"35 min","durationAccessibility":"35 min",""" +
            """"abfahrtTime":"08:00","abfahrtDate":"$day","ankunftTime":"08:35","ankunftDate":"$day","zuschlagspflicht":false}"""
        // Parsing with the app's own Moshi setup gives the same DTO the app itself would build
        // from this JSON.
        val dto = MoshiProvider.createMoshi().adapter(ConnectionDto::class.java).fromJson(json)!!
        runBlocking { ConnectionsDbTable(app).storeOne(dto) }
        val vm = ConnectionDetailViewModel(
            TripManager.get(app), GalravikRepository(MapboxStylePrefs.get(app)),
            MobservRepository.get(app), ConnectionsDbTable(app),
        )
        // No search params are set, and the rows below come from the connection stored just above.
        vm.reloadConnection()
        waitFor { vm.detailLive.value != null }

        val items = vm.detailLive.value!!.items
        // Traced through the rule: Home, the first walk, the ride, the second walk, Office and
        // then the legend.
        assertEquals(
            listOf(ListItemType.STATION, ListItemType.TRANSFER, ListItemType.SECTION, ListItemType.TRANSFER, ListItemType.STATION, ListItemType.LEGEND),
            items.map { it.type },
        )
        assertEquals("Home", (items[0] as app.connection.items.StationItem).name)
        assertEquals("Office", (items[4] as app.connection.items.StationItem).name)
        assertEquals("Walk 5 min", (items[1] as TransferItem).transferData.description)

        // Index 3 is the second walk. detailLive is read again after each toggle, so each
        // assertion sees the list published after that toggle.
        vm.toggleTransfer(3, app)
        assertTrue((vm.detailLive.value!!.items[3] as TransferItem).isExpanded)
        vm.toggleTransfer(3, app)
        assertTrue(!(vm.detailLive.value!!.items[3] as TransferItem).isExpanded)
    }
}
