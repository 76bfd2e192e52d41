// Stand-in for the payment SDK's Google Pay view model and its wallet call (SDK not served, deps.md
// 2.2): it requests no Google Pay sheet by itself, and the wallet transaction it starts is declined
// (a BackendException, reported as the screen's transaction error).
package googlepay.flow

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.labels.SingleEventLiveData
import app.ui.error.PayPalSession
import ch.datatrans.payment.exception.AuthenticationException
import ch.datatrans.payment.exception.BackendException
import ch.datatrans.payment.exception.TechnicalException
import ch.datatrans.payment.exception.TransactionException
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import com.google.android.gms.wallet.PaymentDataRequest
import kotlinx.coroutines.launch
import transaction.TransactionModel

internal class GooglePayFlowViewModel(val transactionModel: TransactionModel) : ViewModel() {
    val paymentRequest = SingleEventLiveData<PaymentDataRequest>()
    val paymentStart = SingleEventLiveData<Unit>()
    val paymentDone = SingleEventLiveData<Unit>()
    val transactionException = SingleEventLiveData<TransactionException>()
    val paymentState = MutableLiveData<PayPalSession?>()
    val walletState = MutableLiveData<Resource?>()
    val walletError = MutableLiveData<Exception?>()
    val walletResult = MutableLiveData<TransactionException?>()
    var token: String? = null
    val walletToken: String get() = checkNotNull(token)

    fun startWalletRequest() {
        viewModelScope.launch { startWalletRequestCoroutine() }
    }

    fun onPaymentError(statusCode: Int = -1) {
        transactionException.value =
            TechnicalException("Google Pay error $statusCode", null, PaymentMethodType.GOOGLE_PAY, transactionModel.transactionId)
    }

    fun handleTransactionStarted(transactionId: String?) {
        transactionModel.transactionId = transactionId
        paymentStart.value = Unit
    }

    fun handleError(error: Exception) {
        transactionException.value = error as? TransactionException
            ?: AuthenticationException(error, PaymentMethodType.GOOGLE_PAY, transactionModel.transactionId)
    }
}

/** What the wallet screen shows: an error with its action, or a blocking disruption. */
internal class Resource private constructor(val action: () -> Unit, val disruption: DisruptionSettings?) {
    companion object {
        fun error(action: () -> Unit) = Resource(action, null)
        fun block(disruption: DisruptionSettings, action: () -> Unit) = Resource(action, disruption)
    }
}

internal class DisruptionSettings(val viewModel: GooglePayFlowViewModel)

internal object DatatransClientProvider {
    fun instance() = WalletClient()
}

internal class WalletClient {
    fun <T> execute(call: () -> T, message: String): T = call()
}

internal class WalletResult(val transactionId: String?)

internal class WalletRequestAction(
    val client: WalletClient,
    val token: String,
    val symbol: String,
    val type: PaymentMethodType
) : () -> WalletResult {
    override fun invoke(): WalletResult = throw BackendException("Google Pay declined", "declined", 1403, null)
}
