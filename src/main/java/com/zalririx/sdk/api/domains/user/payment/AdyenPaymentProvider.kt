/*
 * Adds one read-only country code to the shared payment provider contract.
 */
package com.zalririx.sdk.api.domains.user.payment

/**
 * Payment provider of type ADYEN; Adyen also needs the country of the merchant account.
 */
interface AdyenPaymentProvider : PaymentProvider {
    val countryCode: String
}
