/*
 * Converts connection and section DTOs into UI component models for the detail header, transfer
 * walk data, legend, map transfer and ticket header. Each conversion is an extension function
 * inside this object, so callers bring it into scope with with(ConnectionMapper). The functions
 * share no state and can be called in any order. Header mapping also borrows extension functions
 * from the app-level mapper imported as ConnectionUiMapper.
 */
package connection.mapper

import ch.sbb.mobile.android.vnext.common.dto.ConnectionDto
import ch.sbb.mobile.android.vnext.common.dto.ConnectionSectionDto
import ch.sbb.mobile.android.vnext.uicomponents.model.AccessibilityAction
import ch.sbb.mobile.android.vnext.uicomponents.model.AccessibilityLegendItem
import ch.sbb.mobile.android.vnext.uicomponents.model.BoardingAssistance
import ch.sbb.mobile.android.vnext.uicomponents.model.ConnectionDetailHeaderData
import ch.sbb.mobile.android.vnext.uicomponents.model.LegendItem
import ch.sbb.mobile.android.vnext.uicomponents.model.GalravikTransferData
import ch.sbb.mobile.android.vnext.uicomponents.model.TicketOptionsHeaderData
import ch.sbb.mobile.android.vnext.uicomponents.views.LegendView
import app.connection.mapper.ConnectionMapper as ConnectionUiMapper

internal object ConnectionMapper {
    fun ConnectionDto.mapConnection(): ConnectionDetailHeaderData {
        return ConnectionDetailHeaderData(
            departure = departure,
            destination = destination,
            duration = duration,
            durationAccessibility = durationAccessibility,
            transfers = transfers,
            departureDateTime = expectedDepartureDateTime,
            destinationDateTime = expectedDestinationDateTime,
            actualDestinationDateTime = actualDestinationDateTime,
            sectionTimestamps = with(ConnectionUiMapper) { toSectionModels() },
            realtimeInfo = realtimeInfo?.let { with(ConnectionUiMapper) { it.toRealtimeConnectionInfo() } },
        )
    }

    fun ConnectionSectionDto.mapDetail() = ConnectionDetailTransferData(
        description = walkDescription,
        descriptionAccessibility = walkDescriptionAccessibility,
        duration = duration,
        walkIconName = walkIcon,
    )

    fun ConnectionDto.mapLegend(): LegendView.LegendData {
        // Facility and occupancy entries copy the code and description, and orEmpty turns a null
        // code into an empty string.
        val facilities = legendItems.map { LegendItem(code = it.code.orEmpty(), description = it.description) }
        val occupancy = legendOccupancyItems.map { LegendItem(code = it.code.orEmpty(), description = it.description) }
        // Each accessibility code is resolved through BoardingAssistance.fromFilterName, and every
        // action's type, description and action are copied.
        val accessibility = legendBfrItems.map { item ->
            AccessibilityLegendItem(
                code = BoardingAssistance.fromFilterName(item.code),
                description = item.description,
                actions = item.actions.map { AccessibilityAction(it.type, it.description, it.action) }
            )
        }
        // This mapping produces no train formation entries.
        return LegendView.LegendData(
            legendItems = facilities,
            occupancyItems = occupancy,
            trainFormationItems = emptyList(),
            accessibilityLegendItems = accessibility,
        )
    }

    fun ConnectionSectionDto.mapTransfer(): GalravikTransferData? {
        // The key is copied to a local so the null check smart-casts it. Without a key the
        // function returns null, while a missing URL alone still falls back to an empty string.
        val apiKey = galravikApiKey
        if (apiKey != null) {
            return GalravikTransferData(
                galravikTransferUrl.orEmpty(),
                galravikTransferStyleUrl.orEmpty(),
                galravikTransferDarkStyleUrl.orEmpty(),
                apiKey,
            )
        } else {
            return null
        }
    }

    fun ConnectionDto.mapTicketHeader(): TicketOptionsHeaderData.Connection {
        return TicketOptionsHeaderData.Connection(
            departure = departure,
            destination = destination,
            departureDateTime = expectedDepartureDateTime,
            vias = vias,
        )
    }
}
