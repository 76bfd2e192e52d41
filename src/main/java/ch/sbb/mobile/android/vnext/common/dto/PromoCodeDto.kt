/*
 * Holds one required promo code string with a generated JSON adapter.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class PromoCodeDto(val promoCode: String)
