/*
 * One test stores a card at the backend stub through the repository, then drives
 * PaymentMethodListViewModel through loading and removing it. waitUntil pumps the main looper and
 * accepts a condition only once the view state has left Loading. PaymentPrefs is shared with the
 * view model, which lets the test see the chosen card forgotten.
 */
package paymentmethod.list

import android.os.Looper
import app.calsara.FakeAndroidKeyStore
import app.cylatix.PickDepDestViewModelTest
import app.data.MobservRepository
import app.items.payment.PaymentMethodItem
import app.preferences.PaymentPrefs
import app.preferences.UserAccountStore
import ch.sbb.mobile.android.vnext.common.dto.PaymentMethodConfirmDto
import ch.sbb.mobile.android.vnext.common.dto.PaymentMethodRequestDto
import ch.sbb.mobile.android.vnext.common.state.ViewState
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

// Manage saved payment methods: the list shows what the backend keeps; removing one drops it.
@RunWith(RobolectricTestRunner::class)
@Config(application = PickDepDestViewModelTest.App::class)
class PaymentMethodListViewModelTest {

    /**
     * The Loading guard stops a condition that already holds on old data from ending the wait in
     * the middle of a reload.
     */
    private fun waitUntil(vm: PaymentMethodListViewModel, done: () -> Boolean) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (vm.viewState.value !is ViewState.Loading && done()) return
            Thread.sleep(50)
        }
    }

    @Test
    fun listShowsSavedCardAndRemovingItEmptiesTheList() {
        val server = MobservStub.start()
        try {
            val app = RuntimeEnvironment.getApplication()
            FirebaseApp.initializeApp(app)
            FakeAndroidKeyStore.install()
            useMobserv(app, server.url())
            MobservRepository.init(app) // the repository is one per process: it reads the address again
            val repository = MobservRepository.get(app)
            // a card registered earlier: the payment provider's transaction id confirms it
            val card = runBlocking {
                // Registration takes two calls: the init returns the identifier and processId that
                // the confirm call needs along with the provider's transaction id.
                val init = repository.postUserPaymentMethods(PaymentMethodRequestDto("VIS"), "private")
                repository.postUserPaymentMethodsConfirm(PaymentMethodConfirmDto("tx-1", init.processId), init.identifier, "private")
            }.paymentMethods.single()
            // Built only after the card is stored, so the first load already sees it.
            val vm = PaymentMethodListViewModel(repository, UserAccountStore.get(app), PaymentPrefs.get(app))

            vm.loadPaymentMethods()
            // itemsFlow stays null until the first load finishes.
            waitUntil(vm) { vm.itemsFlow.value != null }
            // Only payment method rows are compared; other item types in the list are dropped.
            val rows = vm.itemsFlow.value!!.filterIsInstance<PaymentMethodItem>()
            assertEquals(listOf(card.identifier), rows.map { it.paymentMethodDto.identifier })
            // The allowed methods come in with the list load.
            assertTrue("VIS" in vm.allowedPaymentMethods!!.privatePaymentMethods)

            // the card chosen for payment is forgotten once it is removed
            PaymentPrefs.get(app).paymentMethod = card
            // The removed card is the one set in PaymentPrefs just above.
            vm.removePaymentMethod(card.identifier, null)
            waitUntil(vm) { vm.itemsFlow.value!!.isEmpty() }
            assertTrue(vm.itemsFlow.value!!.isEmpty())
            assertEquals(ViewState.Success, vm.viewState.value)
            // The saved choice matched the removed card, so it is cleared.
            assertEquals(null, PaymentPrefs.get(app).paymentMethod)
        } finally {
            server.stop()
        }
    }
}
