/*
 * Represents a REKA payment method for JSON exchange. Besides the shared fields, it carries the
 * card expiry and the masked card string that RekaPaymentMethod exposes, and it fixes its type in
 * the class body.
 */
package com.zalririx.sdk.internal.domains.user.payment.methods

import com.zalririx.sdk.api.domains.Instant
import com.zalririx.sdk.api.domains.user.payment.PaymentMethodExpiry
import com.zalririx.sdk.api.domains.user.payment.PaymentMethodId
import com.zalririx.sdk.api.domains.user.payment.PaymentMethodStatus
import com.zalririx.sdk.api.domains.user.payment.PaymentMethodType
import com.zalririx.sdk.api.domains.user.payment.PaymentProviderType
import com.zalririx.sdk.api.domains.user.payment.RekaPaymentMethod
import com.google.gson.annotations.SerializedName

/**
 * All seven constructor fields are non-null Kotlin types, and each one feeds equals, hashCode and
 * copy. Each field maps to the JSON key named in its annotation.
 */
internal data class RekaPaymentMethodRest(
    @SerializedName(value = "id")
    override val id: PaymentMethodId,
    @SerializedName(value = "displayName")
    override val displayName: String,
    @SerializedName(value = "createdAt")
    override val createdAt: Instant,
    @SerializedName(value = "status")
    override val status: PaymentMethodStatus,
    @SerializedName(value = "expiry")
    override val expiry: PaymentMethodExpiry,
    @SerializedName(value = "maskedCreditCard")
    override val maskedCreditCard: String,
    @SerializedName(value = "paymentProviderType")
    override val paymentProviderType: PaymentProviderType,
) : RekaPaymentMethod {
    /**
     * Because this is not a constructor parameter, copy cannot change it and data class equality
     * ignores it. Every object built by the constructor gets REKA.
     */
    @SerializedName(value = "type")
    override val type: PaymentMethodType = PaymentMethodType.REKA
}
