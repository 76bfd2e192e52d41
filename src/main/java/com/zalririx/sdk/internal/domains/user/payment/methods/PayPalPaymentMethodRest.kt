/*
 * Models a PayPal payment method as a Gson-mapped data class. It adds a PayPal community id to the
 * shared fields, and each property is bound to the JSON key named in its annotation.
 */
package com.zalririx.sdk.internal.domains.user.payment.methods

import com.zalririx.sdk.api.domains.Instant
import com.zalririx.sdk.api.domains.user.payment.PayPalPaymentMethod
import com.zalririx.sdk.api.domains.user.payment.PaymentMethodId
import com.zalririx.sdk.api.domains.user.payment.PaymentMethodStatus
import com.zalririx.sdk.api.domains.user.payment.PaymentMethodType
import com.zalririx.sdk.api.domains.user.payment.PaymentProviderType
import com.zalririx.sdk.api.services.tracking.domain.CommunityId
import com.google.gson.annotations.SerializedName

/**
 * Only paypalCommunityId is nullable here, so callers must handle a missing community id. The
 * other constructor properties are declared non-null.
 */
data class PayPalPaymentMethodRest(
    @SerializedName("id")
    override val id: PaymentMethodId,
    @SerializedName("displayName")
    override val displayName: String,
    @SerializedName("createdAt")
    override val createdAt: Instant,
    @SerializedName("status")
    override val status: PaymentMethodStatus,
    @SerializedName("paypalCommunityId")
    override val paypalCommunityId: CommunityId?,
    @SerializedName("paymentProviderType")
    override val paymentProviderType: PaymentProviderType,
) : PayPalPaymentMethod {

    /**
     * Being a body property, this stays outside the data-class equality and copy. Kotlin
     * construction sets it to PAYPAL.
     */
    @SerializedName("type")
    override val type: PaymentMethodType = PaymentMethodType.PAYPAL
}
