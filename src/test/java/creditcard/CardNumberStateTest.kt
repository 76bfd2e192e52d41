/*
 * Pins down, case by case, how CardNumberState judges a number against the card types a
 * CardTypeInfo allows, what that type info gives for length, grouping and CVV length, and that
 * copying a payment model keeps the chosen type.
 */
package creditcard

import ch.datatrans.payment.R
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class CardNumberStateTest {
    private val visa = CardTypeInfo(listOf(PaymentMethodType.VISA))

    @Test
    fun aFullLuhnValidNumberOfOneKnownTypeIsValid() {
        // Luhn sum: doubling every second digit from the right turns the 4 into 8 and seven 1s
        // into 2s, so 8 + 14 + the eight undoubled 1s = 30, a multiple of 10.
        val state = CardNumberState("4111111111111111", visa)
        assertTrue(state.isValid())
        assertNull(state.numberHint)
    }

    @Test
    fun aFullNumberWithABadChecksumShowsTheErrorHint() {
        // The last digit 2 raises that sum to 31, which the checksum rejects.
        val state = CardNumberState("4111111111111112", visa)
        assertFalse(state.isValid())
        assertEquals(R.string.incorrect_number_hint, state.numberHint)
    }

    @Test
    fun aNumberWithASignIsNotValid() {
        // Sixteen characters like a full number, but the first is a sign, so length alone does not
        // make it valid.
        val state = CardNumberState("+411111111111111", visa)
        assertFalse(state.isValid())
        assertEquals(R.string.incorrect_number_hint, state.numberHint)
    }

    @Test
    fun shortAmbiguousOrUnknownNumbersAreNotValid() {
        assertFalse(CardNumberState("411111111111", visa).isValid())
        val both = CardTypeInfo(listOf(PaymentMethodType.VISA, PaymentMethodType.MASTER_CARD))
        // The same Luhn-valid number is not valid while two types remain possible.
        assertFalse(CardNumberState("4111111111111111", both).isValid())
        assertNull(CardNumberState("4111", both).numberHint)
        assertEquals(16, both.numberLength)
        assertEquals(R.string.unknown_card_hint, CardNumberState.EMPTY.numberHint)
    }

    @Test
    fun amexUsesItsOwnLengthGroupingAndCvv() {
        val amex = CardTypeInfo(listOf(PaymentMethodType.AMEX))
        assertTrue(CardNumberState("378282246310005", amex).isValid())
        assertEquals(listOf(4, 10), amex.numberSpaces)
        assertEquals(4, amex.cvvLength)
        assertEquals(0, CardTypeInfo(emptyList()).cvvLength)
    }

    @Test
    fun aCopiedPaymentKeepsTheCardTypeTheUserChose() {
        val model = payment2.TransactionModel().apply {
            mobileToken = "token-1"
            paymentMethods = listOf(PaymentMethodType.VISA, PaymentMethodType.MASTER_CARD)
            // MASTER_CARD is not the list's first entry, so the assertion tells the chosen type
            // apart from the head of the list.
            paymentMethodType = PaymentMethodType.MASTER_CARD
        }
        assertEquals(PaymentMethodType.MASTER_CARD, model.copy().paymentMethodType)
    }
}
