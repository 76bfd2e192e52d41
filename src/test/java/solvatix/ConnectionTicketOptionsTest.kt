package solvatix

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.cylatix.PickDepDestViewModelTest
import app.data.MobservRepository
import app.db.tables.ConnectionsDbTable
import app.pass.TicketType
import app.preferences.UserAccountStore
import kotlinx.coroutines.runBlocking
import mobserv.MobservStub
import ch.sbb.mobile.android.vnext.common.model.ticketing.ChooseOffer
import offer.picker.ChooseOfferDialog
import org.junit.After
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.time.LocalDateTime
import java.util.concurrent.TimeUnit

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
        UserAccountStore.get(app).setDefaultTravelCardType(TicketType.NONE)
        val screen = ScreenDriver.shopTab(backend)
        runBlocking {
            val repository = MobservRepository.get(app)
            val bern = repository.searchLocations("Bern", true).places.first()
            val thun = repository.searchLocations("Thun", true).places.first()
            val found = repository.getJourneyConnections(bern, thun, emptyList(), LocalDateTime.now(), true, "", null, null)
            ConnectionsDbTable(app).storeOne(found.connections.first())
        }
        screen.open(TicketOptionsBottomDialog.newInstance(null, true), TicketOptionsBottomDialog.TAG)
        screen.waitFor("Single ticket Bern – Thun")
        // the stand-in prices Bern – Thun at 24.00 for one adult in second class
        screen.waitFor("24.00")
        // the offer is chosen, so buying is open
        assertTrue(screen.root.findViewById<View>(ch.sbb.mobile.android.vnext.R.id.buyButton).isEnabled)
    }

    @Test
    fun anOfferPickedJustBeforeTheScreenTurnsOrTheAppIsLeftClosesWithoutACrash() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        fun screen() = ScreenDriver(controller.get().window.decorView)
        ChooseOfferDialog.newInstance("REQUEST_OFFER", "Choose a variant", null,
            listOf(ChooseOffer("24.00", "Half fare"), ChooseOffer("48.00", "Full fare")), 0)
            .show(controller.get().supportFragmentManager, ChooseOfferDialog.tag)
        // an offer picked, and the phone turned before the dialog closes: the turned dialog shows again
        touch(screen().waitFor("Full fare"))
        controller.recreate()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // the other offer picked there, and the app left before the dialog closes: back in the app it is closed
        touch(screen().waitFor("Half fare"))
        controller.pause().saveInstanceState(Bundle()).stop()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        controller.start().resume()
        assertNull(controller.get().supportFragmentManager.findFragmentByTag(ChooseOfferDialog.tag))
        controller.pause().stop().destroy()
    }
}
