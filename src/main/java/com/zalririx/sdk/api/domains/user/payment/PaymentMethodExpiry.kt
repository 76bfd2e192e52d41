/*
 * Month-and-year expiry whose factory returns the internal REST-backed implementation.
 */
package com.zalririx.sdk.api.domains.user.payment

import com.zalririx.sdk.internal.domains.user.payment.PaymentMethodExpiryRest

/**
 * Expiry month and year of a card.
 */
interface PaymentMethodExpiry {
    val month: Int
    val year: Int

    companion object {
        /**
         * JvmStatic lets Java call PaymentMethodExpiry.create(12, 2030) without naming Companion.
         */
        @JvmStatic
        fun create(month: Int, year: Int): PaymentMethodExpiry = PaymentMethodExpiryRest(month, year)
    }
}
