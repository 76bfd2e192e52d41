// Stand-in for the payment SDK's CVV field model beside CreditCardDateModel (SDK not served, deps.md 2.2):
// the CVV typed so far and whether it is complete for the card type's CVV length.
package creditcard2

class CreditCardCvvModel(var cvv: String, private val cvvLength: Int) {
    /** Exactly [cvvLength] digits; a card type without CVV (length 0) is valid while nothing is typed. */
    val isValid: Boolean
        get() = cvv.length == cvvLength && cvv.all { it.isDigit() }
}
