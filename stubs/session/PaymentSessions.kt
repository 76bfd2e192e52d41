// Stand-in for the payment SDK's activity-scoped view models under the names its PayPal screen imports
// (SDK not served, deps.md 2.2): no payment page opens; a started payment is declined (the attached
// listener gets a BackendException), and errors and cancels are only kept.
package session

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.ui.error.PayPalSession
import ch.datatrans.payment.exception.BackendException
import ch.datatrans.payment.exception.TransactionException
import listener.PaymentListener
import transaction.TransactionModel

class ActivityViewModel : ViewModel() {
    var active = false
    val session = MutableLiveData<PayPalSession?>()
    var resets = 0
        private set

    fun setSession(session: PayPalSession) {
        this.session.value = session
    }

    fun clearSession() {
        session.value = null
    }

    fun reset() {
        resets++
    }
}

class TransactionViewModel : ViewModel() {
    class Transaction(val transactionModel: TransactionModel)

    val transaction = Transaction(TransactionModel())
    val errors = MutableLiveData<TransactionException>()
    val cancelled = MutableLiveData<TransactionModel>()
    private var started: TransactionModel? = null

    fun startPayment(model: TransactionModel) {
        started = model
    }

    fun attach(listener: PaymentListener) {
        started?.let { listener.onError(BackendException("Payment declined", "declined", 1403, it.transactionId)) }
    }

    fun cancelPayment(model: TransactionModel) {
        cancelled.value = model
    }

    fun handleTransactionError(model: TransactionModel, error: TransactionException) {
        errors.value = error
    }
}
