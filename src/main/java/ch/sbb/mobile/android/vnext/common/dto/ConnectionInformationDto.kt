/*
 * Holds one connection-search response, mapping German JSON keys to English properties, and turns
 * each list that is absent from the JSON into an empty list.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ConnectionInformationDto(
    val legendOccupancyItems: List<LegendItemDto> = listOf(),
    val legendItems: List<LegendItemDto> = listOf(),
    val legendBfrItems: List<AccessibilityLegendItemDto> = listOf(),
    @Json(name = "verkehrstage")
    val daysOfOperation: List<DaysOfOperationDto> = listOf(),
    @Json(name = "verbindungen")
    val connections: List<ConnectionDto> = listOf(),
    @Json(name = "abfahrt")
    val departure: PlaceDto?,
    @Json(name = "ankunft")
    val destination: PlaceDto?,
    val earlierUrl: String?,
    val laterUrl: String?,
    val warning: String?,
    @Json(name = "legende")
    val legend: List<LegendItemDto> = listOf()
) {
    /**
     * Keeps connections that have no priceInfo and whose ticketing is available; a null
     * ticketingInfo fails the == true test, so of a priced, an available unpriced and a ticketless
     * unpriced connection only the second is turned into a reference.
     */
    fun connectionReferences(): ConnectionReferencesDto = ConnectionReferencesDto(
        connections.filter { it.priceInfo == null && it.ticketingInfo?.isAvailable == true }.map { it.toReference() }
    )
}
