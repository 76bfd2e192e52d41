/*
 * Drives the Klarna payment screen through LiveData events and state that the fragment observes
 * and acts on. Construction turns Klarna SDK logging off once per process, guarded by
 * KlarnaSdkState, and then branches on the transaction. With a saved payment method, it publishes
 * a session whose callback clears that session and emits a TechnicalException. Otherwise, it sets
 * the pay-button label and launches the payment setup in viewModelScope.
 */
package payment.klarna

import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.labels.LabelProvider
import app.labels.ResourceTextProvider
import app.labels.SingleEventLiveData
import ch.datatrans.payment.R
import ch.datatrans.payment.exception.TechnicalException
import ch.datatrans.payment.exception.TransactionException
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import com.klarna.mobile.sdk.api.KlarnaLoggingLevel
import com.klarna.mobile.sdk.api.KlarnaMobileSDKCommon
import common.Sdk
import app.ui.error.PayPalSession
import kotlinx.coroutines.launch
import transaction.TransactionModel

class PaymentViewModel constructor(val transactionModel: TransactionModel) : ViewModel() {

    companion object {
    }

    val initEvent = SingleEventLiveData<PaymentViewInit>()
    val authorizeEvent = SingleEventLiveData<Unit>()
    val cancelEvent = SingleEventLiveData<Unit>()
    val errorEvent = SingleEventLiveData<TransactionException>()
    val paymentState = MutableLiveData<PayPalSession?>()
    val payEvent = SingleEventLiveData<Unit>()
    /**
     * These MutableLiveData fields keep their last value, so observers attached for a new view
     * receive the current button state at once.
     */
    val payButtonVisible = MutableLiveData(false)
    val payButtonEnabled = MutableLiveData(false)
    val payButtonText = MutableLiveData<LabelProvider?>()

    init {
        if (!KlarnaSdkState.initialized) {
            KlarnaMobileSDKCommon.setLoggingLevel(KlarnaLoggingLevel.Off)
            KlarnaSdkState.initialized = true
        }

        initialize()
    }

    private fun initialize() {
        if (transactionModel.savedPaymentMethod != null) {
            paymentState.setValue(
                Sdk.sessions.create {
                    paymentState.setValue(null)
                    errorEvent.setValue(
                        TechnicalException(
                            "Registering a Klarna saved payment method is not supported.",
                            null,
                            PaymentMethodType.KLARNA,
                            transactionModel.transactionId
                        )
                    )
                })
        } else {
            // The formatted amount fills the button text resource; the !! throws if paymentDetails
            // is null.
            payButtonText.postValue(
                ResourceTextProvider(
                    R.string.confirm_pay_amount_button,
                    transactionModel.paymentDetails!!.formattedAmount
                )
            )
            // Runs in viewModelScope, so the setup is cancelled when this model is cleared.
            viewModelScope.launch {
                paymentSetupBlock()
            }
        }
    }
}
