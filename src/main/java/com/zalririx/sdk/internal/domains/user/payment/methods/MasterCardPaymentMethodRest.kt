package com.zalririx.sdk.internal.domains.user.payment.methods

import com.zalririx.sdk.api.domains.Instant
import com.zalririx.sdk.api.domains.user.payment.MasterCardPaymentMethod
import com.zalririx.sdk.api.domains.user.payment.PaymentMethodExpiry
import com.zalririx.sdk.api.domains.user.payment.PaymentMethodId
import com.zalririx.sdk.api.domains.user.payment.PaymentMethodStatus
import com.zalririx.sdk.api.domains.user.payment.PaymentMethodType
import com.zalririx.sdk.api.domains.user.payment.PaymentProviderType
import if_.c_2

/**
 * MasterCard payment method body; besides the common keys it carries expiry and maskedCreditCard,
 * both non-null, so every instance holds both.
 */
data class MasterCardPaymentMethodRest(
    @c_2("id")
    override val id: PaymentMethodId,
    @c_2("displayName")
    override val displayName: String,
    @c_2("createdAt")
    override val createdAt: Instant,
    @c_2("status")
    override val status: PaymentMethodStatus,
    @c_2("expiry")
    override val expiry: PaymentMethodExpiry,
    @c_2("maskedCreditCard")
    override val maskedCreditCard: String,
    @c_2("paymentProviderType")
    override val paymentProviderType: PaymentProviderType,
) : MasterCardPaymentMethod {

    /**
     * Fixed to MASTER_CARD; being a body property it is excluded from equals, hashCode, toString
     * and copy().
     */
    @c_2("type")
    override val type: PaymentMethodType = PaymentMethodType.MASTER_CARD
}
