/*
 * Converts a connection section DTO into the ConnectionSection UI model, together with its
 * transport info and an optional train formation layout. A LegendData is built from the departure
 * formation's legends and passed to each builder, so service attribute codes are paired with
 * labels through findLabel. buildFormation walks the train groups in order and gives every wagon a
 * position that counts across all groups. It records direction and sector runs as inclusive
 * start/end ranges over those positions, next to the formation items. Date and time strings are
 * parsed through DateFormats before any duration is derived from them.
 */
package app.connection.mapper

import app.connection.mapper.ConnectionMapper.toRealtimeSectionInfo
import app.connection.section.AccessibilityInfo
import app.connection.section.ConnectionSection
import app.connection.section.OccupancyInfo
import app.dates.DateFormats
import app.formation.ClosedWagonItem
import app.formation.DirectionDecoration.Direction
import app.formation.FormationData
import app.formation.LocomotiveItem
import app.formation.SectionDecoration.Section
import app.formation.TrainFormationItem
import ch.sbb.mobile.android.vnext.common.dto.ConnectionSectionDto
import ch.sbb.mobile.android.vnext.common.dto.WagonDispositionDto
import ch.sbb.mobile.android.vnext.common.model.TransportType
import ch.sbb.mobile.android.vnext.uicomponents.adapter.braredex.items.model.ServiceAttribute
import ch.sbb.mobile.android.vnext.uicomponents.adapter.braredex.items.model.TransportInfo
import ch.sbb.mobile.android.vnext.uicomponents.model.BoardingAssistance
import ch.sbb.mobile.android.vnext.uicomponents.model.LegendItem
import ch.sbb.mobile.android.vnext.uicomponents.model.OccupancyLevel
import ch.sbb.mobile.android.vnext.uicomponents.model.TransportIdentifier
import ch.sbb.mobile.android.vnext.uicomponents.model.WagonInfo
import ch.sbb.mobile.android.vnext.uicomponents.views.LegendView.LegendData
import java.time.LocalDateTime
import java.time.temporal.ChronoUnit
import kotlin.math.abs

object ConnectionSectionMapper {

    /**
     * Labels come from the default legend, which is built from this DTO's own departure formation.
     */
    fun toConnectionSection(section: ConnectionSectionDto): ConnectionSection = section.toConnectionModel()

    /**
     * legendData defaults to buildLegend() on the same receiver, so a caller can pass a different
     * legend to change how service attribute codes are labelled.
     */
    fun ConnectionSectionDto.toConnectionModel(
        legendData: LegendData = buildLegend(),
    ): ConnectionSection {
        // The right-hand departureDate still refers to the DTO's property, because a local is not
        // in scope in its own initializer; after this line the name means the parsed
        // LocalDateTime.
        val departureDate: LocalDateTime = DateFormats.parseDateTime(departureDate, departureTime)
        val destinationDate: LocalDateTime = DateFormats.parseDateTime(destinationDate, destinationTime)

        // A missing accessibility entry falls back to NO_INFORMATION with a null legend.
        // durationInMinutes truncates partial minutes and is made non-negative by abs; for example
        // 23:50 to 00:20 on the next day gives 30. A null attribute list becomes an empty set, and
        // repeated codes collapse into one entry.
        return ConnectionSection(
            departureName = departureName,
            departureDateTime = departureDate,
            departureTrack = departureTrack,
            departureTrackLabel = departureTrackLabel,
            departureTrackLabelAccessibility = departureTrackLabelAccessibility,
            departureAccessibilityInfo =
                AccessibilityInfo(
                    ((departureAccessibility?.getFilterType()
                        ?: BoardingAssistance.NO_INFORMATION)),
                    departureAccessibility?.legende,
                ),
            destinationName = destinationName,
            destinationDateTime = destinationDate,
            destinationTrack = destinationTrack,
            destinationTrackLabel = destinationTrackLabel,
            destinationTrackLabelAccessibility = destinationTrackLabelAccessibility,
            destinationAccessibilityInfo =
                AccessibilityInfo(
                    ((destinationAccessibility?.getFilterType()
                        ?: BoardingAssistance.NO_INFORMATION)),
                    destinationAccessibility?.legende,
                ),
            type = type,
            transportHintFormatted = transportHintFormatted,
            duration = duration,
            durationInMinutes =
                abs(ChronoUnit.MINUTES.between(departureDate, destinationDate)),
            occupancyInfo =
                OccupancyInfo(
                    firstClassOccupancy = occupancyFirstStatus,
                    secondClassOccupancy = occupancySecondStatus,
                ),
            serviceAttributes =
                transportServiceAttributes?.map { code ->
                    ServiceAttribute(code, legendData.findLabel(code))
                }?.toSet().orEmpty(),
            realTimeInfo = realtimeInfo?.toRealtimeSectionInfo(),
            trainFormationUrl = formationUrl,
            transportInfo = buildTransportInfo(legendData),
        )
    }

    /**
     * Returns null when there is no departure formation or no train groups; otherwise items,
     * direction runs and sector runs are filled in one pass.
     */
    fun ConnectionSectionDto.buildFormation(legendData: LegendData): FormationData? =
        this.departureTrainFormation?.trainGroups?.let { trainGroups ->
            val directions = mutableListOf<Direction>()
            // Each Section covers consecutive wagons with the same sector value, and runs may
            // continue across group boundaries.
            val sections = mutableListOf<Section>()
            val items = mutableListOf<TrainFormationItem>()

            // Hold the previous destination and sector, so a change opens a new run and an equal
            // value extends the current one.
            var lastJourneyDestination: String? = null
            var lastWagonSection: String? = null

            // For groups of 3 and 4 wagons, the second group starts at 0+3 = 3, so its wagons get
            // positions 3 to 6. A group with null wagonDispositions counts as 0.
            trainGroups.forEachIndexed { groupIndex, dto ->
                // Positions are global across train groups, not local to each group
                val globalStartPosition = trainGroups.take(groupIndex).sumOf { it.wagonDispositions?.size ?: 0 }
                val journeyDestination = dto.journeyDestination
                dto.wagonDispositions.orEmpty().forEachIndexed { wagonIndex, it ->
                    val globalPosition = globalStartPosition + wagonIndex

                    // Handle direction changes
                    if (journeyDestination != lastJourneyDestination) {
                        // A null destination still resets lastJourneyDestination but adds no
                        // marker, so that group's wagons belong to no direction range.
                        if (journeyDestination != null) {
                            directions.add(
                                Direction(globalStartPosition, globalStartPosition, journeyDestination),
                            )
                        }
                        lastJourneyDestination = journeyDestination
                    } else if (!journeyDestination.isNullOrEmpty()) {
                        // A non-empty destination equal to the last one has already been added, so
                        // last() exists here. Two adjacent groups of 2 and 3 wagons, both bound
                        // for X, merge into one Direction from 0 to 4.
                        directions.last().end = globalPosition
                    }

                    // lastWagonSection is never reset between groups, so a sector shared by the
                    // last wagon of one group and the first wagon of the next stays in one
                    // Section.
                    if (it.sector != lastWagonSection) {
                        sections.add(Section(globalPosition, globalPosition, it.sector))
                        lastWagonSection = it.sector
                    } else {
                        sections.last().end = globalPosition
                    }

                    // A wagonType of "lk", in any letter case, becomes a LocomotiveItem without
                    // wagon details; every other type, null included, becomes a ClosedWagonItem
                    // with labelled service attributes.
                    items.add(
                        when (it.wagonType?.lowercase()) {
                            "lk" -> LocomotiveItem(globalPosition, it.sector)
                            else ->
                                ClosedWagonItem(
                                    globalPosition,
                                    it.toWagonDisposition(
                                        it.serviceAttributes?.map { code ->
                                            ServiceAttribute(code, legendData.findLabel(code))
                                        }?.toSet().orEmpty(),
                                    ),
                                    it.sector,
                                )
                        },
                    )
                }
            }

            // If no direction markers were added (all items have null destination),
            // add a single direction decoration for the entire train
            if (directions.isEmpty()) {
                // This fallback is added only when no group produced a direction marker; if only
                // some groups have destinations, the rest stay uncovered.
                directions.add(Direction(0, items.size - 1, null))
            }

            FormationData(items, directions, sections)
        }

    /**
     * Only the departure formation contributes entries, occupancy and train formation legends; the
     * general and accessibility lists are always empty.
     */
    fun ConnectionSectionDto.buildLegend(): LegendData {
        return LegendData(
            legendItems = emptyList(),
            occupancyItems =
                this.departureTrainFormation?.legendOccupancyItems?.map {
                    // A null code is stored as an empty string, so the item is kept and its
                    // description is not lost.
                    LegendItem(it.code ?: "", it.description)
                } ?: emptyList(),
            trainFormationItems =
                this.departureTrainFormation?.legend?.map {
                    LegendItem(it.code ?: "", it.description)
                } ?: emptyList(),
            accessibilityLegendItems =
                emptyList(),
        )
    }

    /**
     * A label is looked up first in legendData and then in a freshly built default legend. When
     * the caller passed the default legend, both lookups read the same data. The result is a
     * mutable set that is empty when no attributes are present.
     */
    fun ConnectionSectionDto.buildTransportInfo(legendData: LegendData): TransportInfo {
        val fallback = buildLegend()
        return TransportInfo(
            transportIdentifier = this.buildTransportIdentifier(),
            transportName = transportDescription?.transportName,
            direction = transportDescription?.transportDirection,
            serviceAttributes =
                transportServiceAttributes?.map { code ->
                    ServiceAttribute(
                        code = code,
                        accessibilityText = legendData.findLabel(code) ?: fallback.findLabel(code),
                    )
                }?.toMutableSet() ?: mutableSetOf(),
        )
    }

    /**
     * Every field is copied from transportDescription and is null when the description is absent.
     */
    private fun ConnectionSectionDto.buildTransportIdentifier(): TransportIdentifier =
        TransportIdentifier(
            iconString = transportDescription?.transportIcon,
            iconSuffix = transportDescription?.transportIconSuffix,
            label = transportDescription?.transportLabel,
            transportLabelBgColor = transportDescription?.transportLabelBgColor,
            transportLabelTextColor = transportDescription?.transportLabelTextColor,
            transportText = transportDescription?.transportText,
            transportName = transportDescription?.transportName,
            transportDirection = transportDescription?.transportDirection,
            oevIconResource =
                TransportType.findByName(transportDescription?.oevIcon).nonMapIcon,
            oevIcon = this.transportDescription?.oevIcon,
        )
}

/**
 * The occupancy key is turned into an OccupancyLevel through fromKey, and the service attributes
 * arrive already labelled by the caller.
 */
private fun WagonDispositionDto.toWagonDisposition(serviceAttributes: Set<ServiceAttribute>) =
    WagonInfo(
        wagonType = wagonType,
        wagonNumber = wagonNumber,
        serviceAttributes = serviceAttributes,
        occupancy = OccupancyLevel.fromKey(occupancy),
    )
