/*
 * Describes a Datatrans payment provider parsed by Gson and exposed as a DatatransPaymentProvider,
 * listing check-in payment method types separately from ordinary ones.
 */
package com.zalririx.sdk.internal.domains.user.payment

import androidx.annotation.Keep
import com.zalririx.sdk.api.domains.user.payment.DatatransPaymentProvider
import com.zalririx.sdk.api.domains.user.payment.PaymentMethodType
import com.zalririx.sdk.api.domains.user.payment.PaymentProviderType
import com.google.gson.annotations.SerializedName

@Keep
internal data class DatatransPaymentProviderRest(
	@SerializedName("type") override val type: PaymentProviderType,
	@SerializedName("merchantId") override val merchantId: String,
	@SerializedName("currency") override val currency: String,
	@SerializedName("paymentMethodTypes") override val paymentMethodTypes: List<PaymentMethodType>,
	@SerializedName("checkinPaymentMethodTypes") override val checkInPaymentMethodTypes: List<PaymentMethodType>,
) : DatatransPaymentProvider
