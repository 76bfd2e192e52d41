/*
 * Holds one redemption: a Long amount, an invoice id and a Long timestamp.
 */
package ch.sbb.mobile.android.vnext.featureeasyride.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VoucherRedemptionDto(
    val amount: Long,
    val invoiceId: String,
    val timestamp: Long,
)
