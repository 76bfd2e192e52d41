/*
 * Holds an expiry and a masked card string on top of PaymentMethod.
 */
package com.zalririx.sdk.api.domains.user.payment

/**
 * A stored payment method of this kind, as the server lists it.
 */
interface VisaPaymentMethod : PaymentMethod {
    val expiry: PaymentMethodExpiry
    val maskedCreditCard: String
}
