/*
 * Wraps a list of feature entries that defaults to empty when none are given.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class FeatureInfoListDto(val features: List<FeatureInfoDto> = emptyList())
