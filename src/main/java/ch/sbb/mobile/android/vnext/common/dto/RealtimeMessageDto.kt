/*
 * Holds one realtime message read from JSON. sortOrder defaults to 0 and displayIcon to false when
 * absent, and urls may be null.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RealtimeMessageDto (
    val type: String?,
    val summaryText: String?,
    val title: String?,
    val text: String?,
    val descriptionAccessibility: String?,
    val sortOrder: Int = 0,
    val urls: List<RealtimeInfoLinkDto>?,
    val displayIcon: Boolean = false

)
