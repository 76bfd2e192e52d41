// Stand-in for the payment SDK's Samsung Pay view model (SDK not served, deps.md 2.2): it opens no
// Samsung Pay sheet; the payment is declined at once through the screen's AuthFailureHandler.
package app.payment3

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.labels.SingleEventLiveData
import app.ui.error.PayPalSession
import ch.datatrans.payment.exception.BackendException
import ch.datatrans.payment.exception.TransactionException
import com.samsung.android.sdk.samsungpay.v2.payment.CustomSheetPaymentInfo
import transaction.TransactionModel

internal class PaymentState(val transactionModel: TransactionModel) : ViewModel() {
    val sheetInfoEvent = SingleEventLiveData<CustomSheetPaymentInfo>()
    val updateEvent = SingleEventLiveData<Unit>()
    val cancelEvent = SingleEventLiveData<Unit>()
    val exceptionEvent = SingleEventLiveData<TransactionException>()
    val resultEvent = MutableLiveData<PayPalSession?>()

    init {
        AuthFailureHandler(this, BackendException("Samsung Pay declined", "declined", 1403, transactionModel.transactionId))()
    }
}
