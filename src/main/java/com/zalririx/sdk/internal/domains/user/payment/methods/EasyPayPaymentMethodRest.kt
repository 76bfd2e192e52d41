/*
 * Models an EasyPay payment method as a Gson-mapped data class. Each constructor property reads
 * and writes the JSON key named in its annotation, and the EasyPayPaymentMethod interface exposes
 * those values.
 */
package com.zalririx.sdk.internal.domains.user.payment.methods

import com.zalririx.sdk.api.domains.Instant
import com.zalririx.sdk.api.domains.user.payment.EasyPayPaymentMethod
import com.zalririx.sdk.api.domains.user.payment.PaymentMethodId
import com.zalririx.sdk.api.domains.user.payment.PaymentMethodStatus
import com.zalririx.sdk.api.domains.user.payment.PaymentMethodType
import com.zalririx.sdk.api.domains.user.payment.PaymentProviderType
import com.google.gson.annotations.SerializedName

data class EasyPayPaymentMethodRest(
    @SerializedName("id")
    override val id: PaymentMethodId,
    @SerializedName("displayName")
    override val displayName: String,
    @SerializedName("createdAt")
    override val createdAt: Instant,
    @SerializedName("status")
    override val status: PaymentMethodStatus,
    @SerializedName("paymentProviderType")
    override val paymentProviderType: PaymentProviderType,
) : EasyPayPaymentMethod {

    /**
     * This is declared in the body rather than the constructor, so equals, hashCode, toString,
     * copy and destructuring ignore it. Construction from Kotlin fixes it to EASY_PAY, and it is
     * written under the "type" key.
     */
    @SerializedName("type")
    override val type: PaymentMethodType = PaymentMethodType.EASY_PAY
}
