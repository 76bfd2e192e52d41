package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The four actual-time fields are non-null and have no default, so a response lacking any of them
 * fails to parse. isAlternative falls back to false when absent.
 */
@JsonClass(generateAdapter = true)
data class RealtimeInfoConnectionDto(
    val icon: String?, // Icon name to show for the connection
    val detailMsg: String?, // message regarding the connection
    val detailsMsgAccessibility: String?, // accessibility message regarding the connection, or null
    val cancellationMsg: String?, // message regarding the cancellation of the connection
    val platformChange: Boolean? = null,
    val isAlternative: Boolean = false,
    @Json(name = "abfahrtIstZeit") val departureActualTime: String,
    @Json(name = "abfahrtIstDatum") val departureActualDate: String,
    @Json(name = "ankunftIstZeit") val destinationActualTime: String,
    @Json(name = "ankunftIstDatum") val destinationActualDate: String
)
