// Stand-in for the payment SDK's activity-scoped view models under the names its Samsung Pay screen
// imports (SDK not served, deps.md 2.2): no payment page opens; results, errors and cancels are only
// kept.
package app.payment

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.ui.error.PayPalSession
import ch.datatrans.payment.exception.TransactionException
import transaction.TransactionModel

class ActivityViewModel : ViewModel() {
    var active = false
        private set
    val result = MutableLiveData<PayPalSession?>()
    val cancelled = MutableLiveData(false)

    fun setActive(active: Boolean) {
        this.active = active
    }

    fun complete(session: PayPalSession) {
        result.value = session
    }

    fun completeWithoutResult() {
        result.value = null
    }

    fun cancel() {
        cancelled.value = true
    }
}

class PaymentViewModel : ViewModel() {
    private val transactionModel = TransactionModel()
    val transactionSource = object : Source {
        override fun current() = transactionModel
    }
    val errors = MutableLiveData<TransactionException>()
    val updated = MutableLiveData<TransactionModel>()

    interface Source {
        fun current(): TransactionModel
    }

    fun onTransactionError(request: TransactionModel, exception: TransactionException) {
        errors.value = exception
    }

    fun onTransactionUpdated(request: TransactionModel) {
        updated.value = request
    }
}
