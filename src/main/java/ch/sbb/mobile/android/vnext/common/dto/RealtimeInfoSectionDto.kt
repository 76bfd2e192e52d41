/*
 * Holds realtime departure and arrival data: actual times and dates, delay texts with
 * accessibility variants, cancellation, platform-change and undefined-delay flags, cancellation
 * messages and an optional list of realtime messages. The @Json annotations bind properties to
 * keys such as abfahrtIstZeit, so renaming a property keeps the JSON format but changing an
 * annotation name does not. The four time and date strings and all six flags are non-null, so
 * Moshi rejects JSON without them.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RealtimeInfoSectionDto(
        @Json(name = "abfahrtIstZeit")
        val departureActualTime: String,
        @Json(name = "abfahrtIstDatum")
        val departureActualDate: String,
        @Json(name = "ankunftIstZeit")
        val destinationActualTime: String,
        @Json(name = "ankunftIstDatum")
        val destinationActualDate: String,
        @Json(name = "abfahrtDelay")
        val departureDelay: String?,
        @Json(name = "abfahrtDelayAccessibility")
        val departureDelayAccessibility: String?,
        @Json(name = "abfahrtCancellation")
        val isDepartureCancellation: Boolean,
        @Json(name = "abfahrtPlatformChange")
        val isDeparturePlatformChange: Boolean,
        @Json(name = "abfahrtDelayUndefined")
        val isDepartureDelayUndefined: Boolean,
        @Json(name = "ankunftDelay")
        val destinationDelay: String?,
        @Json(name = "ankunftDelayAccessibility")
        val destinationDelayAccessibility: String?,
        @Json(name = "ankunftCancellation")
        val isDestinationCancellation: Boolean,
        @Json(name = "ankunftPlatformChange")
        val isDestinationPlatformChange: Boolean,
        @Json(name = "ankunftDelayUndefined")
        val isDestinationDelayUndefined: Boolean,
        val cancellationMsg: String?,
        val cancellationMsgAccessibility: String?,
        @Json(name = "realtimeMeldungen")
        val realtimeMessages: List<RealtimeMessageDto>?
)
