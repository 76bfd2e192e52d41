/*
 * Describes a payment provider: its currency, merchant id, accepted method types and kind.
 */
package com.zalririx.sdk.api.domains.user.payment

interface PaymentProvider {

    val currency: String
    val merchantId: String
    val paymentMethodTypes: List<PaymentMethodType>
    val type: PaymentProviderType
}
