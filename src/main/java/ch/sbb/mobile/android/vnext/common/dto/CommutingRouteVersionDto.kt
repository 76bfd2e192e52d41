/*
 * Holds an id and a version string, both required and non-null.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CommutingRouteVersionDto(
    val id: String,
    val version: String
)
