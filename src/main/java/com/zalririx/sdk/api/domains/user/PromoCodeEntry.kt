/*
 * Wraps an optional promo code under the Gson key promoCode; Java callers build it through create
 * and read it through promoCode().
 */
package com.zalririx.sdk.api.domains.user

import com.google.gson.annotations.SerializedName

data class PromoCodeEntry private constructor(@SerializedName("promoCode") private val promoCode: String?) {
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
