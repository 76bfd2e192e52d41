// Stand-in for the payment SDK's activity-scoped view models under the names its Google Pay screen
// imports (SDK not served, deps.md 2.2): no payment page opens; a started payment is declined (a
// BackendException in [PaymentViewModel.errors]), and errors are only kept.
package payment

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.ui.error.PayPalSession
import ch.datatrans.payment.exception.BackendException
import ch.datatrans.payment.exception.TransactionException
import transaction.TransactionModel

class ActivityViewModel : ViewModel() {
    var fragmentActive = false
        private set
    val session = MutableLiveData<PayPalSession?>()
    val done = MutableLiveData<Unit>()

    fun setFragmentActive(active: Boolean) {
        fragmentActive = active
    }

    fun setPayPalSession(session: PayPalSession) {
        this.session.value = session
    }

    fun clearPayPalSession() {
        session.value = null
    }

    fun onPaymentDone() {
        done.value = Unit
    }
}

class PaymentViewModel : ViewModel() {
    private val transactionModel = TransactionModel()
    val transactionModelProvider = javax.inject.Provider { transactionModel }
    val errors = MutableLiveData<TransactionException>()

    fun startPayment(model: TransactionModel) {
        errors.value = BackendException("Payment declined", "declined", 1403, model.transactionId)
    }

    fun handleTransactionException(model: TransactionModel, error: TransactionException) {
        errors.value = error
    }
}
