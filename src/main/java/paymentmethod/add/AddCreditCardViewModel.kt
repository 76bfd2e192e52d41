/*
 * Holds the add-credit-card form state: card number, expiry and CVV each live in a
 * MutableStateFlow, and the on...Changed lambdas write only the matching error flow, never the
 * text itself. validCreditCardInformation folds the three error flows and the three text flows
 * into one boolean that is true only when no error is set and every field is non-empty.
 * buildPaymentRequest then turns the current text values into CardDetails.
 */
package paymentmethod.add

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.extensions.detectCardType
import app.extensions.isLuhnValid
import app.extensions.requiredFieldError
import app.extensions.validateExpiry
import app.tabs.BaseViewModelFactory
import ch.datatrans.payment.paymentmethods.CardExpiryDate
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.model.PaymentMethod2
import ch.sbb.mobile.android.vnext.common.model.maxAllowedNumberLength
import ch.sbb.mobile.android.vnext.common.model.minNumberLength
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import payment.CardDetails

private const val SAMPLE_CARD_NUMBER = "5200 0000 0000 0007"
private const val SAMPLE_CARD_EXPIRY = "06/25"
private const val SAMPLE_CARD_CVV = "123"

class AddCreditCardViewModel : ViewModel() {
    val cardNumber = MutableStateFlow("")
    val cardNumberError = MutableStateFlow<Int?>(null)
    /**
     * Length checks count characters after removing spaces, while the Luhn check runs on digits
     * only. A required-field error wins. Otherwise there is no error until the length reaches
     * minNumberLength for the detected type. From then on, a missing type, a failed Luhn check or
     * a length above the maximum all give the checksum error.
     */
    val onCardNumberChanged = { value: String ->
        val cleanNumber = Regex("\\D+").replace(value, "")

        // get the card type
        val paymentMethod = value.detectCardType()?.let { PaymentMethod2.valueOf(it.name) }
        val maxNumberLength = paymentMethod.maxAllowedNumberLength()
        val currentNumberLength = value.replace(" ", "").length

        cardNumberError.value = value.requiredFieldError()
            ?: if (currentNumberLength >= paymentMethod.minNumberLength()) {
                // Luhn algorithm for checking if the order of digits is valid
                if ((paymentMethod == null) || !cleanNumber.isLuhnValid() || currentNumberLength > maxNumberLength) {
                    R.string.guestlogin_creditcard_error_checksum
                } else {
                    null
                }
            } else {
                null
            }
    }

    val expiryDate = MutableStateFlow("")
    val cardBrand = MutableStateFlow<Int?>(null)
    /**
     * Stores whatever validateExpiry returns in cardBrand, which noErrorsFlow treats as the second
     * error slot.
     */
    val onCardBrandChanged = { value: String ->
        cardBrand.value = value.validateExpiry()
    }

    val cvv = MutableStateFlow("")
    val cvvError = MutableStateFlow<Int?>(null)
    /**
     * Example: "12345" gives the format error and "123" gives none, while an empty value is left
     * to requiredFieldError.
     */
    val onCvvChanged = { value: String ->
        cvvError.value =
            value.requiredFieldError() ?: if (value.length > 4) R.string.registration_error_format else null
    }

    // true if none of the fields has an error
    private val noErrorsFlow = combine(cardNumberError, cardBrand, cvvError) { values -> values.all { it == null } }

    // true if all fields are filled in
    private val allFilledFlow = combine(cardNumber, expiryDate, cvv) { values -> values.all(String::isNotEmpty) }

    /**
     * Starts as false and computes only while collected; hasNoErrors and isValid must both be
     * true.
     */
    val validCreditCardInformation =
        noErrorsFlow.combine(allFilledFlow) { hasNoErrors, isValid -> hasNoErrors and isValid }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), initialValue = false)

    fun buildPaymentRequest(): CardDetails? {
        // Returns null when no card type is detected; requireNotNull below throws if the detected
        // type maps to no payment method type.
        val paymentMethod = cardNumber.value.detectCardType()?.let { PaymentMethod2.valueOf(it.name) } ?: return null

        // Expects a slash between two numbers, e.g. "06/25" gives 6 and 25; a missing slash or a
        // non-numeric part throws.
        val expiry = expiryDate
            .value
            .split("/")

        return CardDetails(
            requireNotNull(paymentMethod.asDatatransPaymentMethodType()),
            cardNumber.value,
            CardExpiryDate(expiry[0].toInt(), expiry[1].toInt()),
            cvv.value,
            null
        )
    }

    //region convenience methods for easier testing
    fun fillTestCardData() {
        cardNumber.value = SAMPLE_CARD_NUMBER
        expiryDate.value = SAMPLE_CARD_EXPIRY
        cvv.value = SAMPLE_CARD_CVV
    }
    //endregion

    class ViewModelFactory : BaseViewModelFactory<AddCreditCardViewModel>() {
        override fun createViewModel() = AddCreditCardViewModel()
    }
}
