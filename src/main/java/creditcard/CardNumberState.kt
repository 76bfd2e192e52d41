/*
 * Works out whether an entered card number is valid, and which hint to show, from its
 * CardTypeInfo. Every check is lazy and computed once, so each instance answers for one fixed
 * number.
 */
package creditcard

import ch.datatrans.payment.R

class CardNumberState(
    val number: String,
    val cardType: CardTypeInfo
) {

    private val isEmpty by lazy { number.isEmpty() }

    private val isLengthComplete by lazy { number.length == cardType.numberLength }
    /**
     * Non-digit input, including an empty string, is never Luhn valid, since it then fails the
     * numeric check.
     */
    private val luhnValid: Boolean by lazy {
        // Luhn checksum
        var sum = 0
        val isNumeric = number.toLongOrNull() != null && number.all { it.isDigit() }
        if (isNumeric) {
            number
                .map { it.toString().toInt() }
                .reversed()
                .forEachIndexed { i, v ->

                    // * 2 and if the outcome is 2 digits subtract 9 - same result
                    val value = if (i % 2 != 0) {
                        val x = v * 2
                        if (v != 9) x % 9 else {
                            9
                        }
                    } else {
                        v
                    }
                    sum += value
                }
        }
        // For "79927398713" the sum is 70, so the number passes.
        isNumeric && sum % 10 == 0
    }

    val valid by lazy {
        cardType.isSingleType && isLengthComplete && luhnValid
    }

    fun isValid(): Boolean = valid

    val numberHint: Int? by lazy {
        when {
            // A full-length number of one known type that fails Luhn gets the error hint;
            // otherwise it gets the type's hint, which is null unless no type matched.
            cardType.isSingleType && isLengthComplete && !isValid() -> R.string.incorrect_number_hint
            else -> cardType.hint
        }
    }

    companion object {

        val EMPTY = CardNumberState("", CardTypeInfo(emptyList()))
    }
}
