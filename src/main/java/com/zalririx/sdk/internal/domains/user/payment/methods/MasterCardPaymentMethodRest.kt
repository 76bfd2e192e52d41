/*
 * Models a MasterCard payment method as a Gson-mapped data class. It adds the card's expiry and
 * masked number to the fields the other payment-method classes carry, with each property bound to
 * the JSON key named in its annotation.
 */
package com.zalririx.sdk.internal.domains.user.payment.methods

import com.zalririx.sdk.api.domains.Instant
import com.zalririx.sdk.api.domains.user.payment.MasterCardPaymentMethod
import com.zalririx.sdk.api.domains.user.payment.PaymentMethodExpiry
import com.zalririx.sdk.api.domains.user.payment.PaymentMethodId
import com.zalririx.sdk.api.domains.user.payment.PaymentMethodStatus
import com.zalririx.sdk.api.domains.user.payment.PaymentMethodType
import com.zalririx.sdk.api.domains.user.payment.PaymentProviderType
import com.google.gson.annotations.SerializedName

/**
 * Equality and copy cover all seven constructor properties, including expiry and maskedCreditCard,
 * so two cards that differ only in expiry are not equal.
 */
data class MasterCardPaymentMethodRest(
    @SerializedName("id")
    override val id: PaymentMethodId,
    @SerializedName("displayName")
    override val displayName: String,
    @SerializedName("createdAt")
    override val createdAt: Instant,
    @SerializedName("status")
    override val status: PaymentMethodStatus,
    @SerializedName("expiry")
    override val expiry: PaymentMethodExpiry,
    @SerializedName("maskedCreditCard")
    override val maskedCreditCard: String,
    @SerializedName("paymentProviderType")
    override val paymentProviderType: PaymentProviderType,
) : MasterCardPaymentMethod {

    /**
     * Being a body property, this stays outside the data-class equality and copy. Kotlin
     * construction sets it to MASTER_CARD.
     */
    @SerializedName("type")
    override val type: PaymentMethodType = PaymentMethodType.MASTER_CARD
}
