/*
 * Maps a SEPA Lastschrift payment method to and from JSON for the public
 * SepaLastschriftPaymentMethod type, using the five shared fields and a type fixed in the class
 * body.
 */
package com.zalririx.sdk.internal.domains.user.payment.methods

import com.zalririx.sdk.api.domains.Instant
import com.zalririx.sdk.api.domains.user.payment.PaymentMethodId
import com.zalririx.sdk.api.domains.user.payment.PaymentMethodStatus
import com.zalririx.sdk.api.domains.user.payment.PaymentMethodType
import com.zalririx.sdk.api.domains.user.payment.PaymentProviderType
import com.zalririx.sdk.api.domains.user.payment.SepaLastschriftPaymentMethod
import com.google.gson.annotations.SerializedName

/**
 * This class has the same shape as the POST_FINANCE and MELRIVEL classes. Only the implemented
 * interface and the fixed type tell them apart.
 */
internal data class SepaLastschriftPaymentMethodRest(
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
) : SepaLastschriftPaymentMethod {
    /**
     * Set to SEPA_LASTSCHRIFT at construction and written by Gson under the key type, so the JSON
     * output names the variant.
     */
    @SerializedName(value = "type")
    override val type: PaymentMethodType = PaymentMethodType.SEPA_LASTSCHRIFT
}
