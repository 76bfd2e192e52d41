/*
 * Holds a link's url and title, both required in JSON.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RealtimeInfoLinkDto(
        val url: String,
        val title: String
)
