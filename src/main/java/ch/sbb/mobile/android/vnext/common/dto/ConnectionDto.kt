/*
 * Holds one connection as parsed by Moshi, with the German JSON keys mapped to English property
 * names through @Json. Parsed date-times, occupancy levels and expiry state are derived from the
 * raw date and time strings and excluded from JSON. isInProgress ties the connection to a
 * JourneyInformationDto by finding a section whose stations, dates, times and transport name line
 * up. toReference copies the identifying fields into a smaller reference object.
 */
package ch.sbb.mobile.android.vnext.common.dto

import ch.sbb.mobile.android.vnext.uicomponents.model.OccupancyLevel
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.dates.DateFormats
import java.time.Duration
import java.time.LocalDateTime

/* ktlint-disable no-empty-first-line-in-method-block */

@JsonClass(generateAdapter = true)
data class ConnectionDto(
    val legendOccupancyItems: List<LegendItemDto> = emptyList(),
    val legendItems: List<LegendItemDto> = emptyList(),
    @Json(name = "verkehrstage") val daysOfOperation: List<DaysOfOperationDto> = emptyList(),
    var priceInfo: ConnectionPriceInfoDto?,
    @Json(name = "verbindungSections") val connectionSections: List<ConnectionSectionDto> = emptyList(),
    @Json(name = "abfahrt") val departure: String,
    @Json(name = "ankunft") val destination: String,
    val transfers: Int,
    val vias: List<String> = emptyList(),
    val duration: String?,
    val durationAccessibility: String?,
    @Json(name = "abfahrtTime") val departureTime: String,
    @Json(name = "abfahrtDate") var departureDate: String,
    @Json(name = "ankunftTime") val destinationTime: String,
    @Json(name = "ankunftDate") var destinationDate: String,
    @Json(name = "abfahrtGleis") val departureTrack: String?,
    val departureTrackLabelAccessibility: String?,
    val departureTrackLabel: String?,
    val realtimeInfo: RealtimeInfoConnectionDto?,
    @Json(name = "belegungErste") val occupancyFirst: String?,
    @Json(name = "belegungZweite") val occupancySecond: String?,
    @Json(name = "transportBezeichnung") val transportDescription: TransportDescriptionDto?,
    val serviceAttributes: List<String> = emptyList(),
    @Json(name = "verbindungId") val connectionId: String?,
    @Json(name = "zuschlagspflicht") val surchargeObligation: Boolean,
    @Json(name = "angeboteUrl") val offersUrl: String?,
    val dayDifference: String?,
    val dayDifferenceAccessibility: String?,
    val reconstructionContext: String?,
    val ticketingInfo: TicketingInfoDto?,
    val legendBfrItems: List<AccessibilityLegendItemDto> = emptyList()
) {

    // Lazy values are parsed once, on first access, so a later change to the var departureDate or
    // destinationDate does not update them.
    @Json(ignore = true)
    val expectedDepartureDateTime by lazy {
        DateFormats.parseDateTime(departureDate, departureTime)
    }

    @Json(ignore = true)
    val expectedDestinationDateTime by lazy {
        DateFormats.parseDateTime(destinationDate, destinationTime)
    }

    // Date and time fall back to the scheduled values independently, so a realtime time with no
    // realtime date is combined with the scheduled date.
    @Json(ignore = true)
    val actualDepartureDateTime by lazy {
        DateFormats.parseDateTime(realtimeInfo?.departureActualDate ?: departureDate, realtimeInfo?.departureActualTime ?: departureTime)
    }

    @Json(ignore = true)
    val actualDestinationDateTime by lazy {
        DateFormats.parseDateTime(realtimeInfo?.destinationActualDate ?: destinationDate, realtimeInfo?.destinationActualTime ?: destinationTime)
    }

    // Recomputed from the raw key on every access, not cached.
    val occupancyLevelFirst: OccupancyLevel?
        get() = OccupancyLevel.fromKey(occupancyFirst)

    val occupancyLevelSecond: OccupancyLevel?
        get() = OccupancyLevel.fromKey(occupancySecond)

    // 30 minutes after the actual arrival
    val destinationCutoff: LocalDateTime
        get() = actualDestinationDateTime.plus(Duration.ofMinutes(30)) ?: DateFormats.now()

    // For example, an actual arrival at 14:10 gives a cutoff of 14:40, so the connection counts as
    // expired from just after 14:40.
    val isExpired: Boolean
        get() = DateFormats.now().isAfter(destinationCutoff)

    // Only the first matching section is checked; with no match the connection is never in
    // progress. The window runs from that section's departure up to 30 minutes after its arrival,
    // inclusive at both ends.
    fun isInProgress(journeyInformationDto: JourneyInformationDto): Boolean {
        val startingElement = connectionSections.firstOrNull {
            matchesJourneySection(it, journeyInformationDto)
        } ?: return false

        val now = LocalDateTime.now()
        return startingElement.departureDateTime <= now && now <= startingElement.destinationDateTime.plusMinutes(30)
    }

    // Both section endpoints must appear by name among the journey's stations, and the first
    // station with each name is used.
    private fun matchesJourneySection(section: ConnectionSectionDto, journeyInfo: JourneyInformationDto): Boolean {
        val departureStation = journeyInfo.stations.firstOrNull {
            it.stationName == section.departureName
        } ?: return false

        val destinationStation = journeyInfo.stations.firstOrNull {
            it.stationName == section.destinationName
        } ?: return false

        // The local names shadow the properties, hence the explicit this. prefix below. When a
        // station has no non-empty actual date, the fallback is the connection's own date, so that
        // date comparison always holds.
        val departureDate = departureStation.realtimeInfo?.departureActualDate?.takeIf { it.isNotEmpty() }
            ?: departureDate
        val destinationDate = destinationStation.realtimeInfo?.arrivalActualDate?.takeIf { it.isNotEmpty() }
            ?: destinationDate

        // Times compare against the stations' scheduled departure and arrival times, not realtime
        // ones. Two null transport names also count as equal.
        return transportDescription?.transportName == journeyInfo.transportDescription?.transportName &&
            this.departureDate == departureDate &&
            this.destinationDate == destinationDate &&
            this.departureTime == departureStation.departureTime &&
            this.destinationTime == destinationStation.arrivalTime
    }

    // Arguments are positional, so their order must follow the ConnectionReferenceDto constructor
    // parameters.
    fun toReference(): ConnectionReferenceDto {
        return ConnectionReferenceDto(
            connectionId, surchargeObligation, departure, departureDate, departureTime,
            destination, destinationDate, destinationTime, vias, reconstructionContext
        )
    }
}
