/*
 * Two traveler abo lists, each defaulting to empty when its key is absent.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TravelcardsDto(
  val abos: List<TravelerAboDto> = emptyList(),
  val blueCardAbos: List<TravelerAboDto> = emptyList(),
)
