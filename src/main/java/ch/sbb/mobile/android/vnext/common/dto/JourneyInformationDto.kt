/*
 * Holds the details of one journey: legends, days of operation, transport description, stations
 * and realtime messages. Three properties are mapped from differently named JSON keys through
 * @Json, and transportDescription, stations and refreshUrl have no default.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * realtimeMessages defaults to an empty list but is typed nullable, so it can still be null when
 * the input holds an explicit null.
 */
@JsonClass(generateAdapter = true)
data class JourneyInformationDto(
    val legendOccupancyItems: List<LegendItemDto> = emptyList(),
    val legendItems: List<LegendItemDto> = emptyList(),
        @Json(name = "verkehrstage")
    val daysOfOperation: List<DaysOfOperationDto> = emptyList(),
    @Json(name = "transportBezeichnung")
    val transportDescription: TransportDescriptionDto?,
    val serviceAttributes: List<String> = emptyList(),
    val stations: List<JourneyInformationStationDto>,
    val isVirtualStation: Boolean = false,
    val refreshUrl: String?,
    @Json(name = "realtimeMeldungen")
    val realtimeMessages: List<RealtimeMessageDto>? = emptyList(),
) {
    // Realtime messages, or an empty list when none were sent
    val realtimeMessagesOrEmpty: List<RealtimeMessageDto>
        get() = realtimeMessages ?: emptyList()
}
