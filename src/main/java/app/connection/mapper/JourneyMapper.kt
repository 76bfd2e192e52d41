/*
 * Turns a journey DTO and its station DTOs into UI models: station list items, the legend,
 * realtime message items and transport info. Each station passes through toStationItem, which
 * builds a StationModel with realtime state and accessibility texts; toStationEntries then adds
 * position and header flags to each one. toTransportInfo reuses toLegendModel to look up labels
 * for service attributes. Nothing is shared between calls, and the header flags last only for one
 * toStationEntries call.
 */
package app.connection.mapper

import adapter.LegendAdapterItem
import adapter.RealTimeItem
import adapter.StationAdapterItem
import ch.sbb.mobile.android.vnext.common.dto.JourneyInformationDto
import ch.sbb.mobile.android.vnext.common.dto.JourneyInformationStationDto
import ch.sbb.mobile.android.vnext.common.dto.LegendItemDto
import ch.sbb.mobile.android.vnext.common.dto.RealtimeInfoStationDto
import ch.sbb.mobile.android.vnext.common.model.TransportType
import ch.sbb.mobile.android.vnext.uicomponents.adapter.braredex.items.model.ServiceAttribute
import ch.sbb.mobile.android.vnext.uicomponents.adapter.braredex.items.model.TransportInfo
import ch.sbb.mobile.android.vnext.uicomponents.model.AccessibilityLegendItem
import ch.sbb.mobile.android.vnext.uicomponents.model.LegendItem
import ch.sbb.mobile.android.vnext.uicomponents.model.TransportIdentifier
import ch.sbb.mobile.android.vnext.uicomponents.views.LegendView
import station.StationAccessibilityDescriptions
import station.StationModel
import station.StationRealtime
import station.StationSectionPosition

object JourneyMapper {

    private fun createStationModel(station: JourneyInformationStationDto) =
        StationAccessibilityDescriptions(
            getStationName(station), getStationPlatform(station),
            station.trackLabelAccessibility
        )

    /**
     * Returns the arrival time, followed by the arrival delay accessibility text when there is
     * one. A null or empty arrival time gives a non-breaking space. For example, "10:02" with a
     * delay text "+2" gives "10:02 +2".
     */
    private fun getStationName(station: JourneyInformationStationDto): String {
        return station.arrivalTime?.takeIf { it.isNotEmpty() }?.let { time ->
            val delay = station.realtimeInfo?.arrivalDelayAccessibility

            if (delay != null) {
                "$time $delay"
            } else {
                time
            }
        } ?: "\u00A0"
    }

    /**
     * Same rule as getStationName, but it uses the departure time and the departure delay text.
     */
    private fun getStationPlatform(station: JourneyInformationStationDto): String {
        return station.departureTime?.takeIf { it.isNotEmpty() }?.let { time ->
            val delay = station.realtimeInfo?.departureDelayAccessibility

            if (delay != null) {
                "$time $delay"
            } else {
                time
            }
        } ?: "\u00A0"
    }

    private fun toStationItem(
        station: JourneyInformationStationDto, uiLegendItems: List<LegendItemDto>
    ) = StationModel(
        station.stationName, station.departureTime,
        station.arrivalTime, station.track, station.trackLabel,
        station.occupancyFirstStatus, station.occupancySecondStatus,
        station.realtimeInfo?.let { toRealtimeInfo(it) }, station.isVirtual,
        station.stationPosition, station.serviceAttributes.takeIf { it.isNotEmpty() }?.run {
            // Only the first service attribute is checked. When its code is X, SD or SM, the
            // description of the journey legend item with that code is used. Any other code, no
            // matching legend item, or an empty attribute list gives null.
            if (this[0] in listOf("X", "SD", "SM")) {
                uiLegendItems.firstOrNull { it.code == this[0] }?.description
            } else {
                null
            }
        },
        createStationModel(station),
    )

    private fun toRealtimeInfo(realtimeInfo: RealtimeInfoStationDto): StationRealtime {
        return realtimeInfo.run {
            // The arguments are positional, so their order must match the StationRealtime
            // constructor. For example, a cancellation with both actual times null or empty is
            // passed as false.
            StationRealtime(
                departureActualTime, departureActualDate,
                arrivalActualTime, arrivalActualDate, departureDelay,
                arrivalDelay, platformChange, delayed, transportNewStops,
                transportPassageStops, alternativeStop,
                hasAlternativeStop,
                // Only set when at least one actual time is known.
                cancellation && !(departureActualTime.isNullOrEmpty() && arrivalActualTime.isNullOrEmpty()),
                cancellationMsg,
                isUndefinedDelay,
            )
        }
    }

    private fun JourneyInformationDto.toTransportIdentifier(): TransportIdentifier {
        val transportDescription = transportDescription
        // If transportDescription is null, every field is null, and findByName still runs with a
        // null oevIcon.
        return TransportIdentifier(
            transportDescription?.transportIcon, transportDescription?.transportIconSuffix,
            transportDescription?.transportLabel, transportDescription?.transportLabelBgColor,
            transportDescription?.transportLabelTextColor, transportDescription?.transportText,
            transportDescription?.transportName, transportDescription?.transportDirection,
            TransportType.findByName(transportDescription?.oevIcon).nonMapIcon,
            transportDescription?.oevIcon
        )
    }

    fun JourneyInformationDto.toLegendModel(): LegendAdapterItem {
        // Items with a null code keep their place but get an empty-string code.
        val legendItems = legendItems.map { LegendItem(it.code ?: "", it.description) }
        val occupancyLegendItems = legendOccupancyItems.map { LegendItem(it.code ?: "", it.description) }
        // Partner activation and footer entries are always empty in this mapping.
        val partnerActivationItems = emptyList<LegendItem>()
        val footerItems = emptyList<AccessibilityLegendItem>()
        return LegendAdapterItem(LegendView.LegendData(
                legendItems, occupancyLegendItems, partnerActivationItems, footerItems))
    }

    /**
     * The RealTimeMessageMapper scope supplies the toRealTimeMessage extension for each message.
     */
    fun JourneyInformationDto.toRealtimeMessages() = realtimeMessagesOrEmpty.map {
        RealTimeItem(with(RealTimeMessageMapper) { it.toRealTimeMessage() })
    }

    fun JourneyInformationDto.toStationEntries(): List<StationAdapterItem> {
        var hasBeenBoarded = false
        var hasBeenLeft = false
        // The two flags mark the boarded header at most once, on the first IN_SECTION station.
        // They mark the left header at most once, on the first station that is last or followed by
        // an AFTER_SECTION station. For example, positions BEFORE, IN, IN, AFTER put the boarded
        // header at index 1 and the left header at index 2. This relies on mapIndexed visiting
        // items in order.
        val stationEntries = stations.map { toStationItem(it, legendItems) }.mapIndexed {
            index, station ->
            val needsHasBeenBoardedAtHeader =
                !hasBeenBoarded && station.stationPosition == StationSectionPosition.IN_SECTION
            val needsHasBeenLeftAtHeader = !hasBeenLeft && (
                    index + 1 == stations.size || stations[index + 1].stationPosition ==
                            StationSectionPosition.AFTER_SECTION
                    )
            if (needsHasBeenBoardedAtHeader) {
                hasBeenBoarded = true
            }
            if (needsHasBeenLeftAtHeader) {
                hasBeenLeft = true
            }

            // The item id is the source DTO's hashCode, so DTOs that compare equal get the same
            // id.
            StationAdapterItem(
                this@toStationEntries.stations[index].hashCode(), station,
                index == 0, index == stations.size - 1,
                needsHasBeenBoardedAtHeader, needsHasBeenLeftAtHeader,
            )
        }
        return stationEntries
    }

    fun JourneyInformationDto.toTransportInfo(): TransportInfo {
        // The legend is built only so findLabel can resolve each service attribute code. The set
        // then drops attributes that compare equal.
        val legendItem = toLegendModel()

        return TransportInfo(
            toTransportIdentifier(),
            transportDescription?.transportName,
            transportDescription?.transportDirection,
            serviceAttributes.map { ServiceAttribute(it, legendItem.data.findLabel(it)) }.toMutableSet()
        )
    }
}
