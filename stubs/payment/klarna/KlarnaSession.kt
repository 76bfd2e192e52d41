// Stand-in for the payment SDK's Klarna session start and the small pieces its Klarna screen names
// (SDK not served, deps.md 2.2): no Klarna session is opened; the setup ends in the screen's own
// unexpected-error path (declined).
package payment.klarna

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ch.datatrans.payment.exception.BackendException
import common.Sdk
import transaction.TransactionModel

/** The Klarna view's start values. */
class PaymentViewInit(val clientToken: String, val category: String?)

/** Klarna's logging is set once per process. */
object KlarnaSdkState {
    var initialized = false
}

/** Builds the screen's [PaymentViewModel] for the transaction. */
class TrackingIdleState(private val transactionModel: TransactionModel) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        check(modelClass.isAssignableFrom(PaymentViewModel::class.java))
        return PaymentViewModel(transactionModel) as T
    }
}

suspend fun PaymentViewModel.paymentSetupBlock() {
    val declined = BackendException("Klarna declined", "declined", 1403, transactionModel.transactionId)
    paymentState.value = Sdk.sessions.create(UnexpectedErrorAction(this, declined))
}
