/*
 * Holds the transaction model for one PayPal payment and exposes the one-shot events and current
 * session that PayPalFragment observes. On creation, if the model has no transactionId yet, it
 * launches StateSnapshot in viewModelScope. Otherwise it posts startEvent at once, which leads the
 * fragment to collect metadata. When cleared, it posts resetEvent.
 */
package paypal.checkout

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.labels.SingleEventLiveData
import ch.datatrans.payment.exception.TransactionException
import kotlinx.coroutines.launch
import listener.PaymentListener
import app.ui.error.PayPalSession
import transaction.TransactionModel

class PaymentViewModel(
    val transactionModel: TransactionModel
) : ViewModel(), PaymentListener {
    val collectMetadataEvent = SingleEventLiveData<String?>()
    val startEvent = SingleEventLiveData<Unit>()
    val paymentStartEvent = SingleEventLiveData<String?>()
    val paymentCancelEvent = SingleEventLiveData<String?>()
    val resetEvent = SingleEventLiveData<Unit>()
    val errorEvent = SingleEventLiveData<TransactionException>()
    /**
     * Unlike the events, this is plain MutableLiveData. Setting it to null makes the fragment
     * clear the shared session.
     */
    val session = MutableLiveData<PayPalSession?>()

    init {
        initialize()
    }

    override fun onCleared() {
        resetEvent.value = null
    }

    private fun initialize() {
        if (transactionModel.transactionId == null) {
            viewModelScope.launch { StateSnapshot(this@PaymentViewModel) }
        } else {
            startEvent.value = null
        }
    }

    override fun onEvent(event: String?, parameters: Map<String, String>) {
    }

    override fun onError(e: Exception) {
    }
}
