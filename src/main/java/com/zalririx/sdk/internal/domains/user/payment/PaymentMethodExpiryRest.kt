/*
 * Holds a payment method's expiry month and year as plain integers read by Gson, and applies no
 * range check to them.
 */
package com.zalririx.sdk.internal.domains.user.payment

import com.zalririx.sdk.api.domains.user.payment.PaymentMethodExpiry
import com.google.gson.annotations.SerializedName

internal data class PaymentMethodExpiryRest(
	@SerializedName("month") override val month: Int,
	@SerializedName("year") override val year: Int,
) : PaymentMethodExpiry
