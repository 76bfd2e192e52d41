/*
 * Wraps the optional list of per-trip prices that is exchanged as JSON.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ConnectionPricesDto(val tripPrices: List<ConnectionPriceInfoDto>?)
