/*
 * Each test drives AddCreditCardViewModel through its change handlers or its value fields and
 * reads the verdicts back. Those are an error resource for the number, the cardBrand and cvvError
 * values for expiry and CVV, and the card that buildPaymentRequest makes from the three inputs.
 */
package paymentmethod.add

import ch.datatrans.payment.paymentmethods.CardExpiryDate
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import ch.sbb.mobile.android.vnext.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// Card entry rules: checksum and length per scheme, expiry format, CVV length, the card handed to the payment SDK.
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AddCreditCardViewModelTest {

    /**
     * A fresh view model per number, so an error from an earlier input never carries over; gives
     * the error resource, or null when the number is accepted.
     */
    private fun numberError(number: String) = AddCreditCardViewModel().run { onCardNumberChanged(number); cardNumberError.value }

    @Test
    fun cardNumberNeedsSchemeLengthAndLuhnChecksum() {
        assertNotNull(numberError(""))                                   // required
        assertNull(numberError("4242 4242 4242"))                        // Visa, too short to judge yet
        assertNull(numberError("4242 4242 4242 4242"))                   // Visa, checksum ok
        // With 1 as the last digit, the Luhn sum drops from 80 (eight doubled 4s counted as 8s,
        // plus eight 2s) to 79, which is not a multiple of ten.
        assertEquals(R.string.guestlogin_creditcard_error_checksum, numberError("4242 4242 4242 4241"))
        assertNull(numberError("3782 822463 10005"))                     // Amex, 15 digits
        // The same number with a 0 appended: 16 digits is not an Amex length, and the error is
        // still the checksum resource.
        assertEquals(R.string.guestlogin_creditcard_error_checksum, numberError("3782 822463 100050")) // Amex, 16 digits
        // This number passes Luhn (5 + 8×9 + 7×9 = 140), so the checksum resource here comes from
        // the missing scheme alone.
        assertEquals(R.string.guestlogin_creditcard_error_checksum, numberError("9999 9999 9999 9995")) // no known scheme
    }

    @Test
    fun expiryMustBeMonthSlashYearAndCvvAtMostFourDigits() {
        val vm = AddCreditCardViewModel()
        // onCardBrandChanged takes the expiry text and cardBrand holds its error: null for 12/30,
        // non-null for month 13 and for text without the slash.
        vm.onCardBrandChanged("12/30"); assertNull(vm.cardBrand.value)
        vm.onCardBrandChanged("13/30"); assertNotNull(vm.cardBrand.value)
        vm.onCardBrandChanged("1230"); assertNotNull(vm.cardBrand.value)
        // Four digits are accepted and five are not.
        vm.onCvvChanged("1234"); assertNull(vm.cvvError.value)
        vm.onCvvChanged("12345"); assertNotNull(vm.cvvError.value)
    }

    @Test
    fun paymentRequestCarriesSchemeNumberAndExpiry() {
        val vm = AddCreditCardViewModel()
        // The value fields are set directly, without going through the change handlers.
        vm.cardNumber.value = "5200 0000 0000 0007"
        vm.expiryDate.value = "06/29"
        vm.cvv.value = "123"
        val card = vm.buildPaymentRequest()!!
        // The scheme is derived from the number, not chosen by the test.
        assertEquals(PaymentMethodType.MASTER_CARD, card.type)
        // 06/29 splits into month 6 and the two-digit year 29.
        assertEquals(CardExpiryDate(6, 29), card.expiryDate)
        vm.cardNumber.value = "1234"
        // A number that fails validation yields no card at all.
        assertNull(vm.buildPaymentRequest())
    }
}
