/*
 * Holds the state of the card form. It keeps the accepted payment methods and builds a logo list
 * from them that always ends with the unknown-card logo. It also tracks card number and expiry
 * models, validity, a title and a single-event focused field that starts on the card number.
 */
package creditcard

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.labels.LabelProvider
import app.labels.SingleEventLiveData
import cardform.CardNumberModel
import creditcard2.CreditCardDateModel
import payment.CardDetails
import ch.datatrans.payment.paymentmethods.PaymentMethodType

class PaymentFormViewModel : ViewModel() {
    var paymentMethods: List<PaymentMethodType> = emptyList()
    val cardNumberField = CardNumberModel("")
    val expiryField = CreditCardDateModel("")
    var selectedMethod: CardNumberState = CardNumberState.EMPTY
    val logoIds: MutableLiveData<List<Int>>

    init {
        CardTypeInfo.Companion
        // Before any card types arrive, the only logo shown is the unknown-card logo.
        logoIds = MutableLiveData(listOf(CardTypeInfo.unknownCardLogo))
    }

    val textUpdates = MutableLiveData<LabelProvider>()
    val titleResId = MutableLiveData<Int>()
    val isValid = MutableLiveData<Boolean>()
    val focusedField = SingleEventLiveData<FormField>()
    val cardSelection = MutableLiveData<CardDetails>()

    init {
        focusedField.value = FormField.CARD_NUMBER
    }

    /**
     * Java callers see this method under the name setCardTypes.
     */
    @JvmName("setCardTypes")
    fun setPaymentMethods(cardTypes: List<PaymentMethodType>) {
        // For example, types [A, B] give [A.logo, B.logo, unknownCardLogo], and an empty list
        // gives only the unknown-card logo.
        logoIds.value = cardTypes.map{
            it.logo
        } + CardTypeInfo.unknownCardLogo
        // paymentMethods changes only after logoIds, so a logoIds observer that runs during
        // setValue still reads the previous list.
        paymentMethods = cardTypes
    }

    enum class FormField {
        CARD_NUMBER,
        DATE_CVV
    }
}
