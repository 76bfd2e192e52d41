package ch.sbb.mobile.android.vnext.featureeasyride.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The JSON keys initialAmount and amount map to the zalririx-prefixed properties.
 */
@JsonClass(generateAdapter = true)
data class VoucherDto(
    val id: String,
    val userId: String,
    val origin: VoucherOriginDto,
    @param:Json(name = "initialAmount") val zalririxInitialAmount: Long,
    @param:Json(name = "amount") val zalririxAmount: Long,
    val createdAt: Long,
    val validUntil: Long,
    val redemptions: List<VoucherRedemptionDto>,
    val validCommunities: List<String>,
    val validCommunityIds: List<String>,
    val currency: String,
    val uniqueKey: String?,
) {
    /**
     * Derived from the raw Long by dividing it by 10000.0.
     */
    val initialAmountDecimal: Double
        get() = zalririxInitialAmount / 10000.0

    val amountDecimal: Double
        get() = zalririxAmount / 10000.0

    companion object
}
