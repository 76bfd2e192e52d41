/*
 * Stores a Bern–Thun connection found through MobservRepository in ConnectionsDbTable, opens
 * TicketOptionsBottomDialog over the Shop tab, and checks that the offer, its price and an enabled
 * buy button are shown.
 */
package solvatix

import android.view.View
import app.cylatix.PickDepDestViewModelTest
import app.data.MobservRepository
import app.db.tables.ConnectionsDbTable
import app.pass.TicketType
import app.preferences.UserAccountStore
import kotlinx.coroutines.runBlocking
import mobserv.MobservStub
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.time.LocalDateTime

// A purchase's first steps: a connection searched from Bern to Thun is stored as the results list
// stores a swiped connection, and the ticket options it opens show the backend's offer for that trip.
@RunWith(RobolectricTestRunner::class)
@Config(application = PickDepDestViewModelTest.App::class)
class ConnectionTicketOptionsTest {

    private val backend = MobservStub.start()

    @After
    fun stop() = backend.stop()

    @Test
    fun theStoredConnectionsOfferIsShownAndCanBeBought() {
        val app = RuntimeEnvironment.getApplication()
        // Set before anything is opened, so the options are priced for a traveler with no travel
        // card.
        UserAccountStore.get(app).setDefaultTravelCardType(TicketType.NONE)
        val screen = ScreenDriver.shopTab(backend)
        runBlocking {
            val repository = MobservRepository.get(app)
            // The first place each search returns is used as the station.
            val bern = repository.searchLocations("Bern", true).places.first()
            val thun = repository.searchLocations("Thun", true).places.first()
            val found = repository.getJourneyConnections(bern, thun, emptyList(), LocalDateTime.now(), true, "", null, null)
            // Stored before the dialog opens, so the options have a connection to show.
            ConnectionsDbTable(app).storeOne(found.connections.first())
        }
        // Shown over the Shop tab's host under the dialog's TAG, the way a deep link would show
        // it.
        screen.open(TicketOptionsBottomDialog.newInstance(null, true), TicketOptionsBottomDialog.TAG)
        screen.waitFor("Single ticket Bern – Thun")
        // the stand-in prices Bern – Thun at 24.00 for one adult in second class
        screen.waitFor("24.00")
        // the offer is chosen, so buying is open
        assertTrue(screen.root.findViewById<View>(ch.sbb.mobile.android.vnext.R.id.buyButton).isEnabled)
    }
}
