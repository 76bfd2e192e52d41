package ch.sbb.mobile.android.vnext.common.dto

import sg.JsonClass

/**
 * A missing "features" key yields an empty list, not null.
 */
@JsonClass(generateAdapter = true)
class FeatureInfoListDto(val features: List<FeatureInfoDto> = emptyList())
