package com.zalririx.sdk.internal.domains.user.payment.methods

import com.zalririx.sdk.api.domains.Instant
import com.zalririx.sdk.api.domains.user.payment.ByjunoPaymentMethod
import com.zalririx.sdk.api.domains.user.payment.PaymentMethodId
import com.zalririx.sdk.api.domains.user.payment.PaymentMethodStatus
import com.zalririx.sdk.api.domains.user.payment.PaymentMethodType
import com.zalririx.sdk.api.domains.user.payment.PaymentProviderType
import if_.c_2

/**
 * Body of one Byjuno payment method; each constructor property is bound to the key named in its
 * c_2 annotation, so renaming a property leaves the key unchanged.
 */
data class ByjunoPaymentMethodRest(
    @c_2("id")
    override val id: PaymentMethodId,
    @c_2("displayName")
    override val displayName: String,
    @c_2("createdAt")
    override val createdAt: Instant,
    @c_2("status")
    override val status: PaymentMethodStatus,
    @c_2("paymentProviderType")
    override val paymentProviderType: PaymentProviderType,
) : ByjunoPaymentMethod {

    /**
     * Declared in the body, not the constructor, so the type is always BYJUNO and copy() or
     * equality never varies it.
     */
    @c_2("type")
    override val type: PaymentMethodType = PaymentMethodType.BYJUNO
}
