/*
 * Row for one connection section: its index, section data, optional transport identifier and
 * pearl-cord position, plus flags for a refresh and arrival from the overview.
 */
package app.connection.items

import app.connection.section.ConnectionSection
import app.journey.pearlcord.PearlPosition
import ch.sbb.mobile.android.vnext.uicomponents.model.TransportIdentifier

data class SectionItem(
    override val itemId: Long,
    val sectionIndex: Int,
    val connectionSection: ConnectionSection,
    val transportIdentifier: TransportIdentifier?,
    val pearlCordSegmentPosition: PearlPosition,
    val connectionWasRefreshed : Boolean,
    val didComeFromConnectionOverview : Boolean
) : ListItem {
    override val type: ListItemType
        get() = ListItemType.SECTION
}
