/*
 * Sealed: implementers share this module and package, letting a when cover them exhaustively.
 */
package com.zalririx.sdk.api.domains.user.payment

/**
 * A card-like draft: besides the common fields it carries the expiry and the masked card number.
 */
sealed interface ExpiringPaymentMethodDraft : PaymentMethodDraft {
    val expiry: PaymentMethodExpiry
    val maskedCreditCard: String
}
