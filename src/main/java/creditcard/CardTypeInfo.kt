/*
 * Sums up the card types still possible for a number: exactly one type supplies its lengths, CVV
 * length and logo; none gives the unknown logo and hint; several show every logo.
 */
package creditcard

import ch.datatrans.payment.R
import ch.datatrans.payment.paymentmethods.PaymentMethodType

class CardTypeInfo(possibleCreditCardMethods: List<PaymentMethodType>) {

    val isSingleType = possibleCreditCardMethods.size == 1

    val cvvLength = possibleCreditCardMethods.singleOrNull()?.cvvLength ?: 0

    val paymentMethod = possibleCreditCardMethods.singleOrNull()

    /**
     * Without a single type, a 16-digit number with spaces at positions 4, 8 and 12 is assumed.
     */
    val numberLength = paymentMethod?.numberLength ?: 16
    val numberSpaces = paymentMethod?.numberSpaces ?: listOf(4, 8, 12)

    val logos = if (isSingleType) {
        listOf(paymentMethod!!.logo)
    } else {
        if (possibleCreditCardMethods.isEmpty()) {
            listOf(R.drawable.dtpl_unknown_card)
        } else possibleCreditCardMethods.map { it.logo }
    }

    val hint = if (possibleCreditCardMethods.isEmpty()) R.string.unknown_card_hint else null

    companion object {
        val unknownCardLogo = R.drawable.dtpl_unknown_card
    }
}
