/*
 * Holds the fareNetworks list of a JSON response; Moshi finds FareNetworkInfoListDtoJsonAdapter
 * for it.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FareNetworkInfoListDto(val fareNetworks: List<FareNetworkDto>)
