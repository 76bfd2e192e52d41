/*
 * Holds one leg of a connection as decoded from JSON, mostly under German wire keys mapped to
 * English property names. It carries the departure and arrival data, the transport, occupancy,
 * realtime, formation, accessibility and walk details. Derived getters turn the date and time
 * strings into a LocalDateTime, preferring realtime actual values, and map the occupancy keys to
 * OccupancyLevel.
 */
package ch.sbb.mobile.android.vnext.common.dto

import ch.sbb.mobile.android.vnext.uicomponents.model.OccupancyLevel
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.connection.section.SectionType
import app.dates.DateFormats
import java.time.LocalDateTime

@JsonClass(generateAdapter = true)
data class ConnectionSectionDto(
    @Json(name = "abfahrtTime")val departureTime: String,
    @Json(name = "abfahrtDatum")val departureDate: String,
    @Json(name = "abfahrtName")val departureName: String?,
    @Json(name = "abfahrtGleis")val departureTrack: String?,
    val departureTrackLabelAccessibility: String?,
    val departureTrackLabel: String?,
    @Json(name = "abfahrtKoordinaten")val departureCoordinates: GeoCoordinatesDto?,

    @Json(name = "ankunftTime")val destinationTime: String,
    @Json(name = "ankunftDatum")val destinationDate: String,
    @Json(name = "ankunftName")val destinationName: String?,
    @Json(name = "ankunftGleis")val destinationTrack: String?,
    @Json(name = "arrivalTrackLabelAccessibility")val destinationTrackLabelAccessibility: String?,
    @Json(name = "arrivalTrackLabel")val destinationTrackLabel: String?,
    @Json(name = "ankunftKoordinaten")val destinationCoordinates: GeoCoordinatesDto?,

    @Json(name = "transportBezeichnung")val transportDescription: TransportDescriptionDto?,
    val transportServiceAttributes: List<String>? = emptyList(),
    @Json(name = "transportHinweisFormatted")val transportHintFormatted: String?,

    @Json(name = "belegungErste")val occupancyFirst: String?,
    @Json(name = "belegungZweite")val occupancySecond: String?,

    val type: SectionType?,
    val actionUrl: String?,
    val formationUrl: String?,

    val galravikTransferUrl: String?,
    val galravikTransferStyleUrl: String?,
    val galravikTransferDarkStyleUrl: String?,
    val galravikApiKey: String?,

    val duration: String?,
    @Json(name = "durationProzent")val durationPercentage: String?,
    val distance: String?,

    val realtimeInfo: RealtimeInfoSectionDto?,

    @Json(name = "abfahrtZugformation")val departureTrainFormation: TrainFormationDto?,
    @Json(name = "ankunftZugformation")val destinationTrainFormation: TrainFormationDto?,
    @Json(name = "abfahrtBarriereFreiheit")val departureAccessibility: AccessibilityDto?,
    @Json(name = "ankunftBarriereFreiheit")val destinationAccessibility: AccessibilityDto?,

    @Json(name = "walkBezeichnung") val walkDescription: String?,
    @Json(name = "walkBezeichnungAccessibility") val walkDescriptionAccessibility: String?,
    val walkIcon: String?

) {
    // Realtime values replace the planned ones whenever realtime info is present
    val departureDateTime: LocalDateTime
        get() = DateFormats.parseDateTime(
            if (realtimeInfo == null) departureDate else realtimeInfo.departureActualDate,
            if (realtimeInfo == null) departureTime else realtimeInfo.departureActualTime
        )
    // Like the departure getter, date and time both come from the same source, so a planned date
    // is never paired with an actual time. The strings are parsed again on every read, because
    // nothing is cached.
    val destinationDateTime: LocalDateTime
        get() = DateFormats.parseDateTime(
            if (realtimeInfo == null) destinationDate else realtimeInfo.destinationActualDate,
            if (realtimeInfo == null) destinationTime else realtimeInfo.destinationActualTime
        )

    // Recomputed on each access; a null occupancyFirst is handed to fromKey unchanged.
    val occupancyFirstStatus
        get() = OccupancyLevel.fromKey(occupancyFirst)
    // Second-class counterpart of occupancyFirstStatus, read from occupancySecond.
    val occupancySecondStatus
        get() = OccupancyLevel.fromKey(occupancySecond)

}
