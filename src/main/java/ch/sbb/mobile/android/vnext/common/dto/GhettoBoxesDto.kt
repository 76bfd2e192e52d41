package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonClass

/**
 *
 * @param teaser: list of [ch.sbb.mobile.android.vnext.common.dto.GhettoBoxDto]
 *
 */
@JsonClass(generateAdapter = true)
data class GhettoBoxesDto(
    val teaser: List<GhettoBoxDto> = emptyList(),
)
