package com.zalririx.sdk.internal.domains.user.payment.methods

import com.zalririx.sdk.api.domains.Instant
import com.zalririx.sdk.api.domains.user.payment.PayPalPaymentMethod
import com.zalririx.sdk.api.domains.user.payment.PaymentMethodId
import com.zalririx.sdk.api.domains.user.payment.PaymentMethodStatus
import com.zalririx.sdk.api.domains.user.payment.PaymentMethodType
import com.zalririx.sdk.api.domains.user.payment.PaymentProviderType
import com.zalririx.sdk.api.services.tracking.domain.CommunityId
import if_.c_2

/**
 * PayPal payment method body; paypalCommunityId is the only nullable field, so readers must handle
 * a method with no community.
 */
data class PayPalPaymentMethodRest(
    @c_2("id")
    override val id: PaymentMethodId,
    @c_2("displayName")
    override val displayName: String,
    @c_2("createdAt")
    override val createdAt: Instant,
    @c_2("status")
    override val status: PaymentMethodStatus,
    @c_2("paypalCommunityId")
    override val paypalCommunityId: CommunityId?,
    @c_2("paymentProviderType")
    override val paymentProviderType: PaymentProviderType,
) : PayPalPaymentMethod {

    /**
     * Fixed to PAYPAL; declared in the body, so copy() cannot change it and equality ignores it.
     */
    @c_2("type")
    override val type: PaymentMethodType = PaymentMethodType.PAYPAL
}
