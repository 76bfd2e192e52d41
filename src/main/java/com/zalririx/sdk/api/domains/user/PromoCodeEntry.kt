package com.zalririx.sdk.api.domains.user

import if_.c_2

/**
 * A null promo code is allowed and is passed on unchanged.
 */
data class PromoCodeEntry private constructor(@c_2("promoCode") private val promoCode: String?) {
    fun promoCode(): String? {
        return promoCode
    }

    companion object {

        @JvmStatic
        fun create(promoCode: String?): PromoCodeEntry {
            return PromoCodeEntry(promoCode)
        }
    }
}
