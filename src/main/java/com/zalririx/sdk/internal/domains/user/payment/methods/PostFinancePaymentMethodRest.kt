/*
 * Carries a POST_FINANCE payment method between JSON and the public PostFinancePaymentMethod type,
 * using the same five mapped fields as the MELRIVEL and SEPA classes.
 */
package com.zalririx.sdk.internal.domains.user.payment.methods

import com.zalririx.sdk.api.domains.Instant
import com.zalririx.sdk.api.domains.user.payment.PaymentMethodId
import com.zalririx.sdk.api.domains.user.payment.PaymentMethodStatus
import com.zalririx.sdk.api.domains.user.payment.PaymentMethodType
import com.zalririx.sdk.api.domains.user.payment.PaymentProviderType
import com.zalririx.sdk.api.domains.user.payment.PostFinancePaymentMethod
import com.google.gson.annotations.SerializedName

/**
 * Each annotated constructor field takes the JSON value stored under the key named in its
 * annotation. Only these five fields make up data class equality and copy.
 */
internal data class PostFinancePaymentMethodRest(
    @SerializedName(value = "id")
    override val id: PaymentMethodId,
    @SerializedName(value = "displayName")
    override val displayName: String,
    @SerializedName(value = "createdAt")
    override val createdAt: Instant,
    @SerializedName(value = "status")
    override val status: PaymentMethodStatus,
    @SerializedName(value = "paymentProviderType")
    override val paymentProviderType: PaymentProviderType
) : PostFinancePaymentMethod {
    /**
     * Objects built by the constructor are fixed to POST_FINANCE. Because the property sits in the
     * body, equals and copy ignore it.
     */
    @SerializedName(value = "type")
    override val type: PaymentMethodType = PaymentMethodType.POST_FINANCE
}
