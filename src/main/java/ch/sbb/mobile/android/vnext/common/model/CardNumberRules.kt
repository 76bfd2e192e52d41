/*
 * Extension functions on a nullable payment method that give card number length bounds and a
 * display label; null and unlisted methods fall into the else branches.
 */
package ch.sbb.mobile.android.vnext.common.model

fun PaymentMethod2?.maxAllowedNumberLength(): Int = when (this) {
    PaymentMethod2.AMERICAN_EXPRESS -> 15
    PaymentMethod2.MASTER_CARD -> 16
    else -> 19
}

fun PaymentMethod2?.minNumberLength(): Int = when (this) {
    PaymentMethod2.DINERS_CLUB -> 14
    PaymentMethod2.AMERICAN_EXPRESS -> 15
    // A null receiver also lands in else here and in maxAllowedNumberLength, so an unknown method
    // accepts 13 to 19 digits.
    PaymentMethod2.VISA, PaymentMethod2.DISCOVER, PaymentMethod2.MASTER_CARD -> 16
    else -> 13
}

fun PaymentMethod2?.displayName(b2B: Boolean): String =
    when (this) {
        PaymentMethod2.DINERS_CLUB -> "Diners"
        PaymentMethod2.AMERICAN_EXPRESS -> "American Express"
        PaymentMethod2.VISA -> "Visa"
        PaymentMethod2.MASTER_CARD -> "Mastercard"
        PaymentMethod2.UATP -> "Lodge Card"
        PaymentMethod2.BYJUNO -> "Invoice (Byjuno)"
        PaymentMethod2.POST_FINANCE_CARD -> "PostFinance Card"
        PaymentMethod2.REKA -> "Reka"
        PaymentMethod2.MELRIVEL -> "Melrivel"
        else -> {
            // Every method not listed above, FAKTURA and null included, gets "Invoice" only when
            // b2B is true and an empty label otherwise.
            if (b2B) "Invoice" else ""
        }
    }
