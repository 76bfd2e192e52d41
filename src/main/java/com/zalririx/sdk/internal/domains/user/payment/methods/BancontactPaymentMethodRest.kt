/*
 * Models a saved Bancontact card that Gson parses and exposes as a BancontactPaymentMethod. It
 * shares the card fields of the American Express model but fixes its type to BANCONTACT.
 */
package com.zalririx.sdk.internal.domains.user.payment.methods

import com.zalririx.sdk.api.domains.Instant
import com.zalririx.sdk.api.domains.user.payment.BancontactPaymentMethod
import com.zalririx.sdk.api.domains.user.payment.PaymentMethodExpiry
import com.zalririx.sdk.api.domains.user.payment.PaymentMethodId
import com.zalririx.sdk.api.domains.user.payment.PaymentMethodStatus
import com.zalririx.sdk.api.domains.user.payment.PaymentMethodType
import com.zalririx.sdk.api.domains.user.payment.PaymentProviderType
import com.google.gson.annotations.SerializedName

internal data class BancontactPaymentMethodRest(
    @SerializedName("id") override val id: PaymentMethodId,
    @SerializedName("displayName") override val displayName: String,
    @SerializedName("createdAt") override val createdAt: Instant,
    @SerializedName("status") override val status: PaymentMethodStatus,
    @SerializedName("expiry") override val expiry: PaymentMethodExpiry,
    @SerializedName("maskedCreditCard") override val maskedCreditCard: String,
    @SerializedName("paymentProviderType") override val paymentProviderType: PaymentProviderType
) : BancontactPaymentMethod {
    /**
     * As a body property, type takes no constructor argument and plays no part in the generated
     * equals, hashCode, toString or copy. Gson maps it to the type key.
     */
    @SerializedName("type")
    override val type = PaymentMethodType.BANCONTACT
}
