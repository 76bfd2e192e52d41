/*
 * Holds product groups and a selected offer id, both optional with defaults.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StationBasedOffersDto(
    val productGroups: List<ProductGroupDto> = emptyList(),
    val selectedOfferId: String? = null,
)
