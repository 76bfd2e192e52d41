/*
 * Holds one MELRIVEL payment method in the shape Gson reads and writes. It implements the public
 * MelrivelPaymentMethod contract with five constructor fields plus a type fixed in the class body.
 */
package com.zalririx.sdk.internal.domains.user.payment.methods

import com.zalririx.sdk.api.domains.Instant
import com.zalririx.sdk.api.domains.user.payment.PaymentMethodId
import com.zalririx.sdk.api.domains.user.payment.PaymentMethodStatus
import com.zalririx.sdk.api.domains.user.payment.PaymentMethodType
import com.zalririx.sdk.api.domains.user.payment.PaymentProviderType
import com.zalririx.sdk.api.domains.user.payment.MelrivelPaymentMethod
import com.google.gson.annotations.SerializedName

/**
 * MELRIVEL payment method as exchanged over REST. Each field maps to the JSON key named in its
 * annotation.
 */
internal data class MelrivelPaymentMethodRest(
    @SerializedName(value = "id")
    override val id: PaymentMethodId,
    @SerializedName(value = "displayName")
    override val displayName: String,
    @SerializedName(value = "createdAt")
    override val createdAt: Instant,
    @SerializedName(value = "status")
    override val status: PaymentMethodStatus,
    @SerializedName(value = "paymentProviderType")
    override val paymentProviderType: PaymentProviderType,
) : MelrivelPaymentMethod {
    /**
     * This property is declared in the body rather than the constructor. Every object built
     * through the constructor therefore gets MELRIVEL, and Kotlin leaves the property out of
     * equals, hashCode, toString and copy. Gson still writes it under the key type.
     */
    @SerializedName(value = "type")
    override val type: PaymentMethodType = PaymentMethodType.MELRIVEL
}
