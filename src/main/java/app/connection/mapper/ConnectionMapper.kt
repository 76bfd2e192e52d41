/*
 * Turns connection DTOs into the models the connection overview shows, plus helpers for route
 * input, price tags, transport identifiers and real-time info. toOverviewItem is the main entry
 * point: it hands the core fields to toConnectionInfo, which relies on getWalkSectionName and
 * toSectionModels. It then adds price, service-attribute and real-time data, and uses the three
 * price/ticketing helpers at the end of the object to decide whether a purchase is offered. The
 * object keeps no state of its own, so the functions can be called in any order.
 */
package app.connection.mapper

import app.connection.section.ConnectionInfo
import app.connection.section.ConnectionRealTimeInfo
import app.connection.section.ConnectionSectionRealTimeInfo
import app.connection.section.OccupancyInfo
import app.connection.section.SectionType
import app.connections.model.ConnectionItem
import app.dates.DateFormats
import app.extensions.formatAmount
import app.extensions.formatWithCurrency
import connection.mapper.ConnectionMapper.mapLegend
import ch.sbb.mobile.android.vnext.common.dto.ConnectionDto
import ch.sbb.mobile.android.vnext.common.dto.ConnectionPriceInfoDto
import ch.sbb.mobile.android.vnext.common.dto.PlaceDto
import ch.sbb.mobile.android.vnext.common.dto.RealtimeInfoConnectionDto
import ch.sbb.mobile.android.vnext.common.dto.RealtimeInfoSectionDto
import ch.sbb.mobile.android.vnext.common.dto.TicketingInfoDto
import ch.sbb.mobile.android.vnext.common.dto.TransportDescriptionDto
import ch.sbb.mobile.android.vnext.common.model.InputForConnection
import ch.sbb.mobile.android.vnext.common.model.TransportType
import ch.sbb.mobile.android.vnext.uicomponents.adapter.braredex.items.model.PriceTag
import ch.sbb.mobile.android.vnext.uicomponents.adapter.braredex.items.model.ServiceAttribute
import ch.sbb.mobile.android.vnext.uicomponents.model.DataState
import ch.sbb.mobile.android.vnext.uicomponents.model.OccupancyLevel
import ch.sbb.mobile.android.vnext.uicomponents.model.SectionTimestamps
import ch.sbb.mobile.android.vnext.uicomponents.model.TransportIdentifier

object ConnectionMapper {

    /**
     * The numeric id is the hashCode of the string id, so equal ids always give the same number; a
     * null id becomes 0. The begin and end foot paths look at the first and last section, so a
     * one-section connection checks index 0 twice.
     */
    private fun toConnectionInfo(connectionDto: ConnectionDto) = ConnectionInfo(
        connectionId = connectionDto.connectionId?.hashCode()?.toLong() ?: 0L,
        departure = connectionDto.departure,
        destination = connectionDto.destination,
        transfers = connectionDto.transfers,
        direction = connectionDto.transportDescription?.transportDirection,
        duration = connectionDto.duration,
        durationAccessability = connectionDto.durationAccessibility,
        departureDateTime = connectionDto.expectedDepartureDateTime,
        destinationDateTime = connectionDto.expectedDestinationDateTime,
        actualDestinationDateTime = connectionDto.actualDestinationDateTime,
        departureTrack = connectionDto.departureTrack,
        departureTrackLabel = connectionDto.departureTrackLabel,
        departureTrackLabelAccessibility = connectionDto.departureTrackLabelAccessibility,
        occupancyInfo = OccupancyInfo(
            firstClassOccupancy = connectionDto.occupancyLevelFirst ?: OccupancyLevel.UNKNOWN,
            secondClassOccupancy = connectionDto.occupancyLevelSecond ?: OccupancyLevel.UNKNOWN
        ),
        footPathBeginningDuration = getWalkSectionName(connectionDto, 0),
        footPathEndDuration = getWalkSectionName(connectionDto, connectionDto.connectionSections.size - 1),
        sections = connectionDto.connectionSections.map { ConnectionSectionMapper.toConnectionSection(it) },
        sectionTimestamps = connectionDto.toSectionModels()
    )

    /**
     * The platform-change flag is read from the first section's real-time info. It is false when
     * there are no sections, when that section has no real-time info, or when the flag itself is
     * null.
     */
    fun ConnectionDto.toOverviewItem(
        showPrices: Boolean,
        tripState: DataState = DataState.NOT_LOADED,
        tripAppId: String? = null,
        isSwipeRightEnabled: Boolean = true,
        highlighted: Boolean = false
    ): ConnectionItem {
        // The legend is fetched once and reused to look up the accessibility label of every
        // service attribute below.
        val legendData = mapLegend()

        return ConnectionItem(
            showPrices = showPrices,
            connectionInfo = toConnectionInfo(this),
            priceTag = priceInfo?.toPriceTag(),
            transportIdentifier = transportDescription?.toTransportIdentifier(),
            serviceAttributes = serviceAttributes.map { serviceAttribute ->
                ServiceAttribute(
                    code = serviceAttribute,
                    accessibilityText = legendData.findLabel(serviceAttribute)
                )
            }.toSet(),
            realTimeInfo = realtimeInfo?.toRealtimeConnectionInfo(
                isDeparturePlatformChange = takeIf { it.connectionSections.isNotEmpty() }
                    ?.connectionSections?.get(0)
                    ?.realtimeInfo
                    ?.isDeparturePlatformChange == true
            ),
            tripState = tripState,
            tripAppId = tripAppId,
            reconstructionContext = reconstructionContext,
            isPurchaseAvailable = priceInfo.isWithoutPrice(ticketingInfo),
            noPurchaseTitle = priceInfo.getSecondaryPriceText(ticketingInfo),
            noPurchaseDescription = priceInfo.getPrimaryPriceText(ticketingInfo),
            isSwipeRightEnabled = isSwipeRightEnabled,
            highlighted = highlighted
        )
    }

    /**
     * Returns the duration of the section at sectionIndex, not its name, and only when that
     * section is a walk; an empty section list gives null. Callers must pass an index inside the
     * list when it is not empty. With a single section, a non-walk section gives null for both
     * ends.
     */
    fun getWalkSectionName(connectionDto: ConnectionDto, sectionIndex: Int): String? =
        if (connectionDto.connectionSections.isNotEmpty() &&
            connectionDto.connectionSections[sectionIndex].type == SectionType.WALK
        ) {
            connectionDto.connectionSections[sectionIndex].duration
        } else {
            null
        }

    /**
     * Walk sections are dropped, so the indexes of the result do not line up with
     * connectionSections. For example, [WALK, TRAIN, WALK] yields one entry. A section counts as
     * cancelled when either its departure or its destination is cancelled. A missing real-time
     * block makes every flag false.
     */
    fun ConnectionDto.toSectionModels(): List<SectionTimestamps> =
        connectionSections
            .filter { it.type != SectionType.WALK }
            .map { section ->
                SectionTimestamps(
                    departureTimestamp = DateFormats.toEpochSecondZurich(section.departureDateTime),
                    arrivalTimestamp = DateFormats.toEpochSecondZurich(section.destinationDateTime),
                    isCancelled = section.realtimeInfo?.isDepartureCancellation == true || section.realtimeInfo?.isDestinationCancellation == true,
                    isDepartureIndefinitelyDelayed = section.realtimeInfo?.isDepartureDelayUndefined ?: false,
                    isArrivalIndefinitelyDelayed = section.realtimeInfo?.isDestinationDelayUndefined ?: false
                )
            }


    /**
     * Only the first three vias are used and any further ones are dropped; missing ones become
     * null. For example, vias ["A", "B"] give via1 A, via2 B and via3 null. Every place gets the
     * UNKNOWN type and a null second argument, because only the display name is known here.
     */
    fun ConnectionDto.toInputForConnection(): InputForConnection =
        InputForConnection(
            departure = PlaceDto(displayName = departure, null, type = PlaceDto.PlaceType.UNKNOWN.type),
            via1 = vias.map { PlaceDto(displayName = it, null, type = PlaceDto.PlaceType.UNKNOWN.type) }
                .getOrNull(0),
            via2 = vias.map { PlaceDto(displayName = it, null, type = PlaceDto.PlaceType.UNKNOWN.type) }
                .getOrNull(1),
            via3 = vias.map { PlaceDto(displayName = it, null, type = PlaceDto.PlaceType.UNKNOWN.type) }
                .getOrNull(2),
            destination = PlaceDto(displayName = destination, null, type = PlaceDto.PlaceType.UNKNOWN.type)
        )

    /**
     * A null price gives a null price string; withCurrency only chooses which formatter runs.
     */
    fun ConnectionPriceInfoDto.toPriceTag(withCurrency: Boolean = false) = PriceTag(
        superSaver = superSaver,
        price = if (withCurrency) {
            price?.formatWithCurrency()
        } else {
            price?.formatAmount()
        }
    )

    /**
     * The departure platform-change flag is passed in by the caller because it comes from
     * section-level data, not from this DTO; a null platformChange becomes false.
     */
    fun RealtimeInfoConnectionDto.toRealtimeConnectionInfo(isDeparturePlatformChange: Boolean = false) =
        ConnectionRealTimeInfo(
            iconString = icon,
            detailMessage = detailMsg,
            detailMessageAccessibility = detailsMsgAccessibility,
            cancellationMessage = cancellationMsg,
            isPlatformChange = platformChange ?: false,
            isDeparturePlatformChange = isDeparturePlatformChange,
            isAlternative = isAlternative,
            actualDepartureDateTime = DateFormats.parseDateTime(
                departureActualDate,
                departureActualTime
            ),
            actualDestinationDateTime = DateFormats.parseDateTime(
                destinationActualDate,
                destinationActualTime
            )
        )

    /**
     * A null message list becomes empty, and null entries inside it are skipped before each
     * message is mapped.
     */
    fun RealtimeInfoSectionDto.toRealtimeSectionInfo(): ConnectionSectionRealTimeInfo =
        ConnectionSectionRealTimeInfo(
            actualDepartureDateTime = DateFormats.parseDateTime(departureActualDate, departureActualTime),
            actualDestinationDateTime = DateFormats.parseDateTime(destinationActualDate, destinationActualTime),
            departureDelay = departureDelay,
            departureDelayAccessibility = departureDelayAccessibility,
            destinationDelay = destinationDelay,
            destinationDelayAccessibility = destinationDelayAccessibility,
            isDepartureCancellation = isDepartureCancellation,
            isDeparturePlatformChange = isDeparturePlatformChange,
            isDepartureIndefinitelyDelayed = isDepartureDelayUndefined,
            isDestinationCancellation = isDestinationCancellation,
            isDestinationPlatformChange = isDestinationPlatformChange,
            isDestinationIndefinitelyDelayed = isDestinationDelayUndefined,
            cancellationMessage = cancellationMsg,
            cancellationMessageAccessibility = cancellationMsgAccessibility,
            realTimeMessages = realtimeMessages?.mapNotNull { it?.let { message -> with(RealTimeMessageMapper) { message.toRealTimeMessage() } } } ?: listOf()
        )

    /**
     * The icon resource is looked up by the oevIcon name, and the raw name is also kept alongside
     * it.
     */
    fun TransportDescriptionDto.toTransportIdentifier() = TransportIdentifier(
        iconString = transportIcon,
        iconSuffix = transportIconSuffix,
        label = transportLabel,
        transportLabelBgColor = transportLabelBgColor,
        transportLabelTextColor = transportLabelTextColor,
        transportText = transportText,
        transportName = transportName,
        transportDirection = transportDirection,
        oevIconResource = TransportType.findByName(oevIcon).nonMapIcon,
        oevIcon = oevIcon
    )

    /**
     * True only when both the title and the description are null or empty and ticketing is not
     * explicitly marked unavailable; a null ticketingInfo counts as available. For example, a null
     * receiver with null ticketing gives true, while infoTitle "X" gives false. toOverviewItem
     * stores this result as isPurchaseAvailable.
     */
    fun ConnectionPriceInfoDto?.isWithoutPrice(ticketingInfo: TicketingInfoDto?): Boolean =
        this?.infoTitle.isNullOrEmpty() && this?.infoDescription.isNullOrEmpty() && (ticketingInfo?.isAvailable != false)

    /**
     * The fallback chain is infoDescription, then dialogMessage, then "". Only null falls through,
     * so an empty infoDescription is returned as it is, whereas isWithoutPrice treats an empty
     * value as absent.
     */
    fun ConnectionPriceInfoDto?.getPrimaryPriceText(ticketingInfo: TicketingInfoDto?): String =
        this?.infoDescription ?: ticketingInfo?.dialogMessage ?: ""

    /**
     * This mirrors getPrimaryPriceText but uses the title fields: infoTitle, then dialogTitle,
     * then ""; toOverviewItem uses it as the no-purchase title.
     */
    fun ConnectionPriceInfoDto?.getSecondaryPriceText(ticketingInfo: TicketingInfoDto?): String =
        this?.infoTitle ?: ticketingInfo?.dialogTitle ?: ""
}
