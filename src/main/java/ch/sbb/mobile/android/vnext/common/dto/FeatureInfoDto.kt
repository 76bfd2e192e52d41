/*
 * Holds a feature's id and enabled state, plus optional error texts and configs that default to
 * null and empty.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class FeatureInfoDto(
        val enabled: Boolean,
        val id: String,
        val errorTitle: String? = null,
        val errorMessage: String? = null,
        val configs: Map<String, String> = emptyMap()
)
