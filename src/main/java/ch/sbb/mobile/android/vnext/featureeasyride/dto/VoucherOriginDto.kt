/*
 * Holds a voucher origin's type and campaign id, both required strings.
 */
package ch.sbb.mobile.android.vnext.featureeasyride.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VoucherOriginDto(
    val type: String,
    val campaignId: String,
)
