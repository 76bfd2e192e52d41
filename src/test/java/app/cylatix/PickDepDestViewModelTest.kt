/*
 * Runs PickDepDestViewModel against a backend stub server and the real place database. Typing
 * fetches suggestions, a tap picks a place and records it as a recent, and deleting a recent row
 * twice leaves the recents empty. The database and the repository live for the whole process, so
 * each test first empties favorites and recents and points the repository at its own server.
 * waitFor polls the main looper until items of the wanted type appear.
 */
package app.cylatix

import android.app.Application
import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import app.data.MobservRepository
import app.db.tables.SearchedPlacesDbTable
import app.location2.LocationService
import app.search.item.AddressItem
import app.search.item.NamedItem
import app.search.item.StopItem
import ch.sbb.mobile.android.vnext.common.base.SbbBaseActivity
import ch.sbb.mobile.android.vnext.common.dto.PlaceDto
import ch.sbb.mobile.android.vnext.common.features.FeatureAwareApplication
import ch.sbb.mobile.android.vnext.uicomponents.views.CylaTixView.InputFieldType
import com.google.firebase.FirebaseApp
import kotlinx.coroutines.runBlocking
import mobserv.MobservStub
import mobserv.useMobserv
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import solvatix.ScreenDriver

// Find a place: typing asks the backend (its stand-in) for matching places; a picked place is kept as a recent.
@RunWith(RobolectricTestRunner::class)
@Config(application = PickDepDestViewModelTest.App::class)
class PickDepDestViewModelTest {

    // The app's Application (SbbApplication) is not in the build yet; the network layer only reads its deep link.
    class App : Application(), FeatureAwareApplication {
        /**
         * Every host getter returns null and every flag false, so code that reads them finds no
         * hosts and no warnings.
         */
        override fun getAppStatusHost() = null
        override fun getCommutingWidgetsHost() = null
        override fun getFragmentProvider() = null
        override fun getActivityHandler() = null
        override fun getIndoorRoutingHost() = null
        override fun getEastereggHost() = null
        override fun getCurrentTripId() = null
        override fun isWarningShown() = false
        override fun isBravaZoActive() = false
        override fun getStatusMessage(bravaZo: Boolean) = "test-ad-unit" // the ad unit SbbAdsView loads
        override fun createTripIntent(tripAppid: String?) = null
        override fun createOverviewIntent() = null
        override fun getDeepLink() = "test"
        /**
         * No pending count is ever reported.
         */
        override fun getPendingCount() = 0
        override fun attachActivity(activity: SbbBaseActivity?) = Unit
        override fun detachActivity(activity: SbbBaseActivity?) = Unit
    }


    /**
     * Display names of the current items of the given type, in list order; empty while the list
     * has no value.
     */
    private fun names(vm: PickDepDestViewModel, type: Class<out NamedItem>) =
        vm.getItems().value.orEmpty().filterIsInstance(type).map { it.locationName }

    /**
     * Gives up silently after the last try, and the assertion that follows reports the failure.
     */
    private fun waitFor(vm: PickDepDestViewModel, type: Class<out NamedItem>) {
        repeat(300) { // up to 15 s: the first backend call of a sandbox is slow on a busy machine
            shadowOf(Looper.getMainLooper()).idle()
            if (names(vm, type).isNotEmpty()) return
            Thread.sleep(50)
        }
    }

    @Test
    fun typingShowsMatchingPlacesAndAPickStaysInTheRecents() {
        // A new server for each test, stopped in finally even when an assertion fails.
        val server = MobservStub.start()
        try {
            val app = RuntimeEnvironment.getApplication()
            FirebaseApp.initializeApp(app) // as the application's start does
            useMobserv(app, server.url())
            MobservRepository.init(app) // the repository is one per process: it reads the address again
            // the recents that earlier tests of this process picked (the database is one per process) are forgotten
            runBlocking { SearchedPlacesDbTable(app).run { queryAll("", false).let { (favorites, recents) -> (favorites + recents).forEach { deleteOne(it) } } } }
            val vm = PickDepDestViewModel(
                SavedStateHandle(), LocationService.getInstance(app), SearchedPlacesDbTable(app), MobservRepository.get(app), app,
            )
            // An observer keeps connectionData active, so its value is updated while the test
            // reads it.
            vm.connectionData.observeForever { }
            vm.setFocusedInputFieldType(InputFieldType.DEPARTURE)
            // typing asks the local history and the backend, as the screen does
            vm.processLocalSearchQuery("Be", false)
            vm.processRemoteSearchQuery("Be", false)
            // The results expected from the query arrive as address items, and the loop waits for
            // them.
            waitFor(vm, AddressItem::class.java)
            // The list holds the stop first, then the address.
            assertEquals(listOf("Bern", "Be, Bahnhofstrasse 1"), names(vm, AddressItem::class.java))

            // the first result row follows the top spacer
            assertTrue(vm.onPlaceClicked(1))
            assertEquals("Bern", vm.getFocusedPlace()?.displayName)
            assertEquals("Bern", vm.connectionData.value?.departure?.displayName)

            // Waits 300 ms before the recents are read back, so the stored pick is there.
            Thread.sleep(300)
            // An empty query lists the stored places, which show up as stop items.
            vm.processLocalSearchQuery("", false)
            waitFor(vm, StopItem::class.java)
            assertEquals(listOf("Bern"), names(vm, StopItem::class.java))
        } finally {
            server.stop()
        }
    }

    @Test
    fun aSecondTapOnTheDeleteOfARecentThatIsGoneDeletesNothing() {
        val server = MobservStub.start()
        try {
            val app = RuntimeEnvironment.getApplication()
            // the stores are one per process: they keep the address set by the case that runs first
            ScreenDriver.useBackend(server)
            val table = SearchedPlacesDbTable(app)
            runBlocking {
                table.queryAll("", false).let { (favorites, recents) -> (favorites + recents).forEach { table.deleteOne(it) } }
                // One stored place, so exactly one recent row exists before the deletes.
                table.storeOne(PlaceDto("Thun", "8507285", "s"), false)
            }
            val vm = PickDepDestViewModel(SavedStateHandle(), LocationService.getInstance(app), table, MobservRepository.get(app), app)
            vm.processLocalSearchQuery("", false)
            waitFor(vm, StopItem::class.java)
            // The index is taken in the full item list, spacers included, as onPlaceDeleted
            // expects.
            val row = vm.getItems().value!!.indexOfFirst { it is StopItem }

            // the row's delete icon tapped twice in quick succession, the second time after its place is gone
            vm.onPlaceDeleted(row)
            vm.onPlaceDeleted(row)
            // 300 ms lets both deletes settle before the table is read.
            Thread.sleep(300)
            // The recents are the second half of queryAll's pair, and they are empty after both
            // taps.
            assertTrue(runBlocking { table.queryAll("", false).second.isEmpty() })
        } finally {
            server.stop()
        }
    }
}
