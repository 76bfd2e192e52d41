/*
 * Models a saved American Express card that Gson parses from a payment method JSON object and
 * exposes as an AmericanExpressPaymentMethod. Its type is fixed in the class body rather than
 * passed through the constructor.
 */
package com.zalririx.sdk.internal.domains.user.payment.methods

import com.zalririx.sdk.api.domains.Instant
import com.zalririx.sdk.api.domains.user.payment.AmericanExpressPaymentMethod
import com.zalririx.sdk.api.domains.user.payment.PaymentMethodExpiry
import com.zalririx.sdk.api.domains.user.payment.PaymentMethodId
import com.zalririx.sdk.api.domains.user.payment.PaymentMethodStatus
import com.zalririx.sdk.api.domains.user.payment.PaymentMethodType
import com.zalririx.sdk.api.domains.user.payment.PaymentProviderType
import com.google.gson.annotations.SerializedName

internal data class AmericanExpressPaymentMethodRest(
    @SerializedName("id") override val id: PaymentMethodId,
    @SerializedName("displayName") override val displayName: String,
    @SerializedName("createdAt") override val createdAt: Instant,
    @SerializedName("status") override val status: PaymentMethodStatus,
    @SerializedName("expiry") override val expiry: PaymentMethodExpiry,
    @SerializedName("maskedCreditCard") override val maskedCreditCard: String,
    @SerializedName("paymentProviderType") override val paymentProviderType: PaymentProviderType
) : AmericanExpressPaymentMethod {
    /**
     * Declared outside the primary constructor, so instances built through the constructor report
     * AMEX, and the data class equals, hashCode and copy ignore it. Gson still maps the property
     * to the type key.
     */
    @SerializedName("type")
    override val type = PaymentMethodType.AMEX
}
