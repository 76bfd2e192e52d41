package paymentmethod.add

import android.app.Activity
import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import app.cylatix.PickDepDestViewModelTest
import app.data.MobservRepository
import ch.datatrans.payment.api.TransactionRegistry
import ch.datatrans.payment.paymentmethods.CardExpiryDate
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import ch.sbb.mobile.android.vnext.common.dto.PaymentMethodInitDto
import ch.sbb.mobile.android.vnext.common.exceptions.UserFacingException
import ch.sbb.mobile.android.vnext.common.state.ViewState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import mobserv.MobservStub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import payment.CardDetails
import solvatix.ScreenDriver

// Add a card: the backend hands out a mobile token, the payment SDK registers the card,
// the backend confirms it; a declined registration saves nothing and reports an error.
@RunWith(RobolectricTestRunner::class)
@Config(application = PickDepDestViewModelTest.App::class)
class PaymentMethodRegistrationViewModelTest {

    /**
     * Pumps the main looper up to 100 times with 50 ms of real sleep in between; on timeout it
     * simply returns and the assertions after it fail.
     */
    private fun waitFor(done: () -> Boolean) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(50)
        }
    }

    @Test
    fun declinedCardIsNotSavedAndAcceptedCardIsConfirmed() {
        val server = MobservStub.start()
        // Unconfined runs each collector on the thread that resumes it, so emissions land in the
        // lists without a dispatcher of its own to pump.
        val scope = CoroutineScope(Dispatchers.Unconfined)
        try {
            val app = RuntimeEnvironment.getApplication()
            ScreenDriver.useBackend(server)
            val repository = MobservRepository.get(app)
            // Read on the test thread; the allowed methods given to the view model are those the
            // stub reports.
            val allowed = runBlocking { repository.getUserPaymentMethods() }.toAllowedPaymentMethods()
            val vm = PaymentMethodRegistrationViewModel(SavedStateHandle(), allowed, repository)
            val inits = mutableListOf<PaymentMethodInitDto>()
            val errors = mutableListOf<UserFacingException>()
            // Collectors start before the first call, so every response from then on is caught.
            scope.launch { vm.initResponses.collect { inits += it } }
            scope.launch { vm.userFacingExceptions.collect { errors += it } }
            // A plain resumed Activity is what startPaymentTransaction is handed.
            val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
            val card = CardDetails(PaymentMethodType.VISA, "4242424242424242", CardExpiryDate(12, 30), "123", null)

            // the payment stand-in declines
            vm.initializePaymentMethod(PaymentMethodType.VISA)
            waitFor { inits.size == 1 }
            vm.startPaymentTransaction(activity, inits[0], card)
            waitFor { errors.size == 1 }
            assertEquals(1, errors.size)
            // After the decline the view state is null, neither loading nor success.
            assertNull(vm.viewState.value)
            // Nothing was added to the backend's list.
            assertEquals(0, runBlocking { repository.getUserPaymentMethods() }.paymentMethods.size)

            // the test lets the payment pass
            TransactionRegistry.paidTransactionId = "tx-ok"
            vm.initializePaymentMethod(PaymentMethodType.VISA)
            // The second init gives a fresh response, used for the paid attempt.
            waitFor { inits.size == 2 }
            vm.startPaymentTransaction(activity, inits[1], card)
            waitFor { vm.viewState.value == ViewState.Success }
            assertEquals(ViewState.Success, vm.viewState.value)
            // The list holds only the second init's identifier; the declined attempt saved
            // nothing.
            assertEquals(listOf(inits[1].identifier), vm.paymentMethods!!.paymentMethods.map { it.identifier })
        } finally {
            // Reset so later tests in the process see declines again.
            TransactionRegistry.paidTransactionId = null
            // Cancelling the scope ends both collectors.
            scope.cancel()
            server.stop()
        }
    }

    @Test
    fun aSecondAddWhileTheFirstIsUnderwayShowsNoError() {
        val server = MobservStub.start()
        val scope = CoroutineScope(Dispatchers.Unconfined)
        try {
            val app = RuntimeEnvironment.getApplication()
            ScreenDriver.useBackend(server)
            val repository = MobservRepository.get(app)
            val allowed = runBlocking { repository.getUserPaymentMethods() }.toAllowedPaymentMethods()
            // the backend takes a while to hand out a mobile token
            server.on("POST", "/api/v4/user/payment-methods") {
                // Keeps the first request open for half a second, long enough for the second tap
                // to fall inside it.
                Thread.sleep(500)
                MobservStub.Response.ok(MobservStub.map("identifier", "pm-1", "mobileToken", "token-1", "processId", "process-1"))
            }
            val vm = PaymentMethodRegistrationViewModel(SavedStateHandle(), allowed, repository)
            val inits = mutableListOf<PaymentMethodInitDto>()
            val errors = mutableListOf<UserFacingException>()
            scope.launch { vm.initResponses.collect { inits += it } }
            scope.launch { vm.userFacingExceptions.collect { errors += it } }

            // the user taps again while the first request is waiting for the backend
            vm.initializePaymentMethod(PaymentMethodType.VISA)
            // Waits until the first request has reached the stub, so the second call happens while
            // it is still waiting.
            waitFor { server.log.any { it.startsWith("POST /api/v4/user/payment-methods") } }
            vm.initializePaymentMethod(PaymentMethodType.VISA)
            waitFor { inits.size == 1 }
            // Only one response came back, carrying the stub's identifier.
            assertEquals(listOf("pm-1"), inits.map { it.identifier })
            assertEquals(0, errors.size)
            // The state is still Loading after that response, not an error.
            assertEquals(ViewState.Loading(), vm.viewState.value)
        } finally {
            scope.cancel()
            server.stop()
        }
    }
}
