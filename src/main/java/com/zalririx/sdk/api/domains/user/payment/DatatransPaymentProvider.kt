/*
 * Extends the shared provider contract with a read-only list of payment method types.
 */
package com.zalririx.sdk.api.domains.user.payment

/**
 * Payment provider of type DATATRANS, with the payment method types accepted for check-in.
 */
interface DatatransPaymentProvider : PaymentProvider {
    val checkInPaymentMethodTypes: List<PaymentMethodType>
}
