/*
 * Gson-mapped data class holding a Visa payment method as received over REST and exposed through
 * the VisaPaymentMethod interface. Each constructor property binds to the JSON key named in its
 * SerializedName annotation. The type property is set in the class body rather than in the
 * constructor.
 */
package com.zalririx.sdk.internal.domains.user.payment.methods

import com.zalririx.sdk.api.domains.Instant
import com.zalririx.sdk.api.domains.user.payment.PaymentMethodExpiry
import com.zalririx.sdk.api.domains.user.payment.PaymentMethodId
import com.zalririx.sdk.api.domains.user.payment.PaymentMethodStatus
import com.zalririx.sdk.api.domains.user.payment.PaymentMethodType
import com.zalririx.sdk.api.domains.user.payment.PaymentProviderType
import com.zalririx.sdk.api.domains.user.payment.VisaPaymentMethod

import com.google.gson.annotations.SerializedName

/**
 * Because type lives in the body, equals, hashCode, copy, toString and componentN use only the
 * seven constructor properties.
 */
data class VisaPaymentMethodRest(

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
    override val paymentProviderType: PaymentProviderType

) : VisaPaymentMethod {

    // Always VISA; not part of the data class components
    @SerializedName("type")
    override val type: PaymentMethodType = PaymentMethodType.VISA
}
