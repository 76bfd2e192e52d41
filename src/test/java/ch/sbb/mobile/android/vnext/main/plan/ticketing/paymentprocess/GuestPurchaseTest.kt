/*
 * Drives GuestPurchaseProcessViewModel through a guest purchase against a MobservStub backend.
 * Offers are fetched and the purchase started, guest data is sent, and once the guest profile
 * state exists a VISA payment is confirmed. With the looper paused, the await helper idles the
 * main looper and sleeps between checks while backend calls run on other threads. The two tests
 * differ only in TransactionRegistry.paidTransactionId: left null, the flow ends in a payment
 * error; set, it ends in a stored ticket.
 */
package ch.sbb.mobile.android.vnext.main.plan.ticketing.paymentprocess

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import app.commuting2.TripManager
import app.cylatix.PickDepDestViewModelTest
import app.data.MobservRepository
import app.db.tables.ConnectionsDbTable
import app.db.tables.TicketsDbTable
import app.preferences.AppPreferences
import app.preferences.UserAccountStore
import ch.datatrans.payment.api.TransactionRegistry
import ch.sbb.mobile.android.vnext.common.dto.TravelerDto
import ch.sbb.mobile.android.vnext.common.dto.TravelersDto
import ch.sbb.mobile.android.vnext.common.exceptions.UserFacingException
import ch.sbb.mobile.android.vnext.common.model.PaymentMethod2
import ch.sbb.mobile.android.vnext.common.model.traveler.TravelClass
import ch.sbb.mobile.android.vnext.main.plan.ticketing.solneza.GuestUserData
import ch.sbb.mobile.android.vnext.uicomponents.model.PurchaseInfo
import com.google.firebase.FirebaseApp
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import mobserv.MobservStub
import mobserv.useMobserv
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import tracking.AtiTrackingHelper

// A guest buys the day pass: the offer is refreshed with the guest's data, the backend opens a
// payment process and the payment step runs; declined -> the app's error, paid -> the ticket is stored.
@RunWith(RobolectricTestRunner::class)
@Config(application = PickDepDestViewModelTest.App::class)
@LooperMode(LooperMode.Mode.PAUSED)
class GuestPurchaseTest {

    private val backend = MobservStub.start()
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun stop() {
        // The registry field outlives the test, so it is cleared here; leaving it set would let
        // the next test start with a paid transaction id.
        TransactionRegistry.paidTransactionId = null
        backend.stop()
    }

    /**
     * runBlocking serves the suspend offer call. The payment method is confirmed only after the
     * guest profile state appears, which follows the guest data step.
     */
    private fun startGuestPurchase(): GuestPurchaseProcessViewModel = runBlocking {
        FirebaseApp.initializeApp(app)
        // The backend client is pointed at the stub's URL before the repository is initialized, so
        // the repository's calls go to the stub.
        useMobserv(app, backend.url())
        MobservRepository.init(app)
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val repository = MobservRepository.get(app)
        val factory = GuestPurchaseProcessViewModel.Factory(repository, TicketsDbTable(app), ConnectionsDbTable(app), TripManager.get(app),
            UserAccountStore.get(app), AppPreferences.get(app), AtiTrackingHelper.get(app), activity)
        // Created through the factory and scoped to the activity, which the factory also receives.
        val viewModel = ViewModelProvider(activity, factory)[GuestPurchaseProcessViewModel::class.java]
        val travelers = TravelersDto(TravelerDto())
        val offers = repository.createProductBasedOffers("1", null, travelers, TravelClass.SECOND, null, emptyMap())
        // Takes the first offer of the first option of the first product group; the stub's answer
        // must contain at least one of each, or first() throws.
        val offer = offers.productGroups.first().productOptions.first().offers.first()
        val info = PurchaseInfo("Day pass", null, null, null, null, null, null, null, null, emptyList(), "CHF 24.00")
        viewModel.startPurchase(info, offer, travelers, PurchaseProcessReferenceData.Product("1", offers.validFrom), TravelClass.SECOND, null)
        viewModel.continueToPaymentMethodSelection(GuestUserData("Anna", "Muster", "anna@example.org", "1990-01-01"))
        await { viewModel.guestProfileViewState.value != null }
        viewModel.confirmPaymentMethod(PaymentMethod2.VISA)
        viewModel
    }

    /**
     * Up to 200 rounds of 25 ms, about 5 seconds. Each round idles the paused main looper, then
     * checks; on timeout the error message includes shown(), such as the backend log.
     */
    private fun await(shown: () -> String = { "" }, done: () -> Boolean) {
        repeat(200) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper()
            if (done()) return
            Thread.sleep(25)
        }
        throw AssertionError("not reached: " + shown())
    }

    @Test
    fun aDeclinedPaymentEndsInThePaymentError() {
        val viewModel = startGuestPurchase()
        var error: UserFacingException? = null
        // Unconfined starts collecting at once on this thread, so the collector is waiting before
        // await runs the looper; first() takes one error and ends the collection.
        CoroutineScope(Dispatchers.Unconfined).launch { error = viewModel.userFacingErrors.first() }
        await({ backend.log.toString() }) { error != null }
        assertTrue(error is ch.sbb.mobile.android.vnext.common.exceptions.PaymentProcessUserFacingException)
        // A declined payment must not reach booking, so no logged backend request mentions
        // charge-book-and-print.
        assertTrue(backend.log.none { it.contains("charge-book-and-print") })
    }

    @Test
    fun aPaidPaymentStoresTheTicket() {
        // Set before the purchase starts, so the payment step finds a paid transaction.
        TransactionRegistry.paidTransactionId = "tx-1"
        val viewModel = startGuestPurchase()
        var result: PurchaseResult? = null
        CoroutineScope(Dispatchers.Unconfined).launch { result = viewModel.resultEventsFlow.first() }
        await { result != null }
        assertTrue(result!!.dossierId.startsWith("dossier-"))
        // The result's dossier id must be found among all stored tickets, showing the ticket was
        // saved under that dossier.
        assertTrue(runBlocking { TicketsDbTable(app).queryAll() }.any { it.dossierId == result!!.dossierId })
    }
}
