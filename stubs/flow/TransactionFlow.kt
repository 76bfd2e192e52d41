// Stand-in for the payment SDK's activity-scoped view models under the names its Klarna screen imports
// (SDK not served, deps.md 2.2): no payment page opens; an authorization asked for is declined (a
// BackendException in [TransactionFlowViewModel.errors]), and errors are only kept.
package flow

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.ui.error.PayPalSession
import ch.datatrans.payment.exception.BackendException
import ch.datatrans.payment.exception.TransactionException
import transaction.TransactionModel

class ActivityViewModel : ViewModel() {
    val headerVisible = MutableLiveData(false)
    val fragmentActive = MutableLiveData(false)
    val title = MutableLiveData<String>()
    val busy = MutableLiveData(false)
    val paymentRunning = MutableLiveData(false)
    val session = MutableLiveData<PayPalSession?>()
    val aborted = MutableLiveData(false)

    fun setHeaderVisible(visible: Boolean) = headerVisible.setValue(visible)
    fun setFragmentActive(active: Boolean) = fragmentActive.setValue(active)
    fun setTitle(title: String) = this.title.setValue(title)
    fun setBusy(busy: Boolean) = this.busy.setValue(busy)
    fun abort() = aborted.setValue(true)
    fun showSession(session: PayPalSession) = this.session.setValue(session)
    fun hideSession() = session.setValue(null)
}

class TransactionFlowViewModel : ViewModel() {
    /** No amount is known to the stand-in, so the pay button shows none. */
    private val transactionModel = TransactionModel().apply { paymentDetails = TransactionModel.PaymentDetails("") }
    val sessionHolder = javax.inject.Provider { transactionModel }
    val started = MutableLiveData<TransactionModel>()
    val errors = MutableLiveData<TransactionException>()

    fun reportStarted(model: TransactionModel) = started.setValue(model)

    fun requestAuthorization(model: TransactionModel) =
        errors.setValue(BackendException("Payment declined", "declined", 1403, model.transactionId))

    fun reportError(model: TransactionModel, error: TransactionException) = errors.setValue(error)
}
