/*
 * Runs LoggedInPurchaseProcessViewModel under Robolectric against a MobservStub backend that each
 * test starts for itself. buy() sets up the app singletons, gives the account a default card and a
 * quick-buy flag, fetches a real offer from the backend and starts the purchase. Unless quick buy
 * is on, buy() also confirms the purchase once. Each test then collects the view model's error or
 * result flow on an unconfined coroutine, and await() polls while the main looper runs.
 * TransactionRegistry.paidTransactionId is shared outside the test instance and decides which way
 * the payment step goes.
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
import ch.sbb.mobile.android.vnext.common.dto.PaymentMethodDto
import ch.sbb.mobile.android.vnext.common.dto.TravelerDto
import ch.sbb.mobile.android.vnext.common.dto.TravelersDto
import ch.sbb.mobile.android.vnext.common.exceptions.DuplicateTicketsUserFacingException
import ch.sbb.mobile.android.vnext.common.exceptions.PaymentProcessUserFacingException
import ch.sbb.mobile.android.vnext.common.exceptions.UserFacingException
import ch.sbb.mobile.android.vnext.common.model.PaymentMethodInfo
import ch.sbb.mobile.android.vnext.common.model.traveler.TravelClass
import ch.sbb.mobile.android.vnext.main.plan.ticketing.paymentmethodselection.SelectedPaymentMethod
import ch.sbb.mobile.android.vnext.uicomponents.model.PurchaseInfo
import com.google.firebase.FirebaseApp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import mobserv.MobservStub
import mobserv.useMobserv
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import retrofit2.HttpException
import retrofit2.Response
import tracking.AtiTrackingHelper

// A signed-in user buys the offer with the saved card: confirmed, the offer refreshed for that
// payment method, the backend opens the payment process and the payment step runs; declined -> the
// app's payment error, paid -> the booked ticket is stored; a duplicate-tickets answer lists the stored tickets it names.
@RunWith(RobolectricTestRunner::class)
@Config(application = PickDepDestViewModelTest.App::class)
class LoggedInPurchaseTest {

    /**
     * JUnit creates a new instance for every test, so each test gets its own backend, which stop()
     * shuts down again.
     */
    private val backend = MobservStub.start()
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun stop() {
        // The paid id is set through the type rather than the instance, so it is cleared here;
        // without this, a paid id left by one test would reach a later test that expects a
        // declined payment.
        TransactionRegistry.paidTransactionId = null
        backend.stop()
    }

    /**
     * Returns the view model with the purchase already started. With quickBuy false it has also
     * been confirmed once, which aSecondConfirmationIsRefused relies on.
     */
    private fun buy(quickBuy: Boolean = false): LoggedInPurchaseProcessViewModel = runBlocking {
        FirebaseApp.initializeApp(app)
        // The app is pointed at this test's backend address before the repository is initialised
        // and fetched below.
        useMobserv(app, backend.url())
        MobservRepository.init(app)
        val account = UserAccountStore.get(app)
        // The default card's id "card-1" is the same id that the selected payment method built
        // further down carries.
        account.setDefaultPaymentMethod(PaymentMethodInfo.B2C("card-1", null))
        account.setQuickBuyAllowed(quickBuy)
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val repository = MobservRepository.get(app)
        val factory = LoggedInPurchaseProcessViewModel.Factory(repository, TicketsDbTable(app), ConnectionsDbTable(app), TripManager.get(app),
            account, AppPreferences.get(app), AtiTrackingHelper.get(app), activity)
        // The view model is scoped to the activity and built through the factory, so it receives
        // exactly these collaborators.
        val viewModel = ViewModelProvider(activity, factory)[LoggedInPurchaseProcessViewModel::class.java]
        val travelers = TravelersDto(TravelerDto("Muster", "Anna", "1990-01-01"))
        val offers = repository.createProductBasedOffers("1", null, travelers, TravelClass.SECOND, null, emptyMap())
        // Takes the first offer of the first option of the first group. If the backend's answer is
        // empty, first() throws here, before any purchase starts.
        val offer = offers.productGroups.first().productOptions.first().offers.first()
        val info = PurchaseInfo("Day pass", null, null, null, null, null, null, null, null, emptyList(), "CHF 24.00")
        val card = SelectedPaymentMethod.B2C(PaymentMethodDto("card-1", "VIS", 12, 2030, "Visa", "xxxx 1111"))
        viewModel.startPurchase(card, null, info, offer, travelers, PurchaseProcessReferenceData.Product("1", offers.validFrom), TravelClass.SECOND, null)
        // Runs whatever startPurchase posted to the main thread before the purchase is confirmed.
        ShadowLooper.idleMainLooper()
        // without quick buy the purchase waits for the user's confirmation
        if (!quickBuy) viewModel.verifyWithoutDuplicates()
        viewModel
    }

    /**
     * Polls up to 200 rounds of 25 ms, about five seconds, and idles the main looper every round
     * so that posted work and flow emissions can happen. On timeout it throws with the backend's
     * request log, which shows how far the purchase got.
     */
    private fun await(done: () -> Boolean) {
        repeat(200) {
            ShadowLooper.idleMainLooper()
            if (done()) return
            Thread.sleep(25)
        }
        throw AssertionError("not reached: " + backend.log)
    }

    @Test
    fun aDeclinedPaymentEndsInThePaymentError() {
        val viewModel = buy()
        var error: UserFacingException? = null
        // Dispatchers.Unconfined starts collecting at once on this thread, so the collector is
        // already waiting before await() idles the looper; first() keeps only the first emitted
        // error.
        CoroutineScope(Dispatchers.Unconfined).launch { error = viewModel.getPurchaseErrorFlow().first() }
        await { error != null }
        assertTrue(error is PaymentProcessUserFacingException)
        // No request whose path holds charge-book-and-print reached the backend, so a declined
        // payment never books.
        assertTrue(backend.log.none { it.contains("charge-book-and-print") })
    }

    @Test
    fun aPaidPaymentStoresTheTicket() {
        // Set before buy(), so the payment step already finds a paid transaction.
        TransactionRegistry.paidTransactionId = "tx-2"
        val viewModel = buy()
        var result: PurchaseResult? = null
        CoroutineScope(Dispatchers.Unconfined).launch { result = viewModel.getPurchaseResultFlow().first() }
        await { result != null }
        // The dossier id in the result must belong to a ticket that is now in the tickets table.
        assertTrue(runBlocking { TicketsDbTable(app).queryAll() }.any { it.dossierId == result!!.dossierId })
    }

    @Test
    fun withQuickBuyAnOfferUpTo40IsConfirmedWithoutAsking() {
        // With quick buy on, buy() never calls verifyWithoutDuplicates. As in the declined test,
        // paidTransactionId stays null, so reaching the payment error shows the purchase went on
        // without any confirmation call.
        val viewModel = buy(quickBuy = true)
        var error: UserFacingException? = null
        CoroutineScope(Dispatchers.Unconfined).launch { error = viewModel.getPurchaseErrorFlow().first() }
        await { error != null }
        assertTrue(error.toString() + backend.log, error is PaymentProcessUserFacingException)
    }

    @Test
    fun aDuplicateTicketsErrorListsTheStoredTicketsTheBackendNames() {
        TransactionRegistry.paidTransactionId = "tx-3"
        val viewModel = buy()
        var result: PurchaseResult? = null
        CoroutineScope(Dispatchers.Unconfined).launch { result = viewModel.getPurchaseResultFlow().first() }
        await { result != null }
        // Takes the valid stored ticket of the purchased dossier; first() throws if the purchase
        // stored none.
        val ticketId = runBlocking { TicketsDbTable(app).queryAllValid() }.first { it.dossierId == result!!.dossierId }.ticketId
        // the account holds the booked ticket, so the ticket sync before the lookup keeps it
        backend.store["/api/v4/user/tickets/account"] = "[{\"ticketId\":\"$ticketId\"}]"
        // The body names one id the app does not hold and the id of the stored ticket.
        val body = "{\"serviceErrorCode\":\"TUS-3000\",\"possibleDuplicateTicketIds\":[\"unknown\",\"$ticketId\"]}"
        // Builds an HTTP 412 failure with that JSON body and turns it into the app's user-facing
        // error; the next assertion shows that the body's code is recognised.
        val error = UserFacingException.fromThrowable(HttpException(Response.error<Any>(412, body.toResponseBody("application/json".toMediaType()))))
        assertTrue(error.isTus3000Error)
        var shown: UserFacingException? = null
        // The collector starts before handle() runs, so it is already waiting when the handler
        // sends its error.
        CoroutineScope(Dispatchers.Unconfined).launch { shown = viewModel.getPurchaseErrorFlow().first() }
        runBlocking { DuplicateTicketsErrorHandler(error, viewModel).handle() }
        await { shown != null }
        // The id "unknown" matches no stored ticket, so the list holds only the booked ticket's
        // id.
        assertEquals(listOf(ticketId), (shown as DuplicateTicketsUserFacingException).duplicateTickets.map { it.ticketId })
    }

    @Test(expected = IllegalArgumentException::class)
    fun aSecondConfirmationIsRefused() {
        // buy() has already confirmed once, so this second verifyWithoutDuplicates must throw
        // IllegalArgumentException.
        buy().verifyWithoutDuplicates()
    }
}
