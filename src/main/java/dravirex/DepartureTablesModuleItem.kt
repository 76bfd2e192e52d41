/*
 * Module item for one departure table that supplies its title, list row and detail fragment. The
 * table's id serves as both the item id and the fragment argument. isFromCurrentLocation picks the
 * title wording and also which list row class is built.
 */
package dravirex

import android.content.Context
import app.modules.ModuleItem
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.model.DepartureTableModel
import norvirio.DepartureTablesCurrentLocationListItem
import norvirio.DepartureTablesStationListItem
import seldelix.DepartureTableFragment
import app.sections.DepartureListItem

/**
 * Construction throws IllegalArgumentException when the model has no id, so only tables that
 * already have an id can be wrapped.
 */
data class DepartureTablesModuleItem(
    private val departureTable: DepartureTableModel,
    private val isDepartureTableEnabled: Boolean
) : ModuleItem<DepartureTableFragment>(requireNotNull(departureTable.id), isDepartureTableEnabled) {

    /**
     * Every item of this class returns the same key, 1.
     */
    private val itemTypeId = 1L

    override fun getStableKey(): Long = itemTypeId

    override fun getTitle(context: Context): String {
        val title = with(StringBuilder()) {
            if (departureTable.isFromCurrentLocation) {
                append(context.getString(R.string.planning_modul_departure_table_header_current_location))
            } else {
                // A station title is the station header, a space, then either the formatted
                // station-and-direction string or the bare station name; with no direction station
                // it is header + " " + name.
                append(context.getString(R.string.planning_modul_departure_table_header_station))
                append(" ")
                // A table not based on current location must carry a departure station; a null one
                // throws here.
                val departureStation = requireNotNull(departureTable.departureStation)
                val departureStationName = departureStation.displayName
                val directionStationName = departureTable.directionStation?.displayName
                if (directionStationName != null) {
                    append(
                        context.getString(
                            R.string.planning_modul_departure_table_title_with_direction,
                            departureStationName,
                            directionStationName
                        )
                    )
                } else {
                    append(departureStationName)
                }
            }
            toString()
        }

        return title
    }

    override fun createItemState(
        isFirstItem: Boolean,
        isLastItem: Boolean,
        isReorderModeActive: Boolean
    ): DepartureListItem {
        return if (departureTable.isFromCurrentLocation) {
            // Only the current-location row receives the enabled flag; the station row is built
            // without it.
            DepartureTablesCurrentLocationListItem(
                departureTable,

                isFirstItem,
                isLastItem,
                isEnabled,
                isReorderModeActive
            )
        } else {
            DepartureTablesStationListItem(
                departureTable,
                isFirstItem,
                isLastItem,
                isReorderModeActive
            )
        }
    }

    override fun createFragment(): DepartureTableFragment {
        // The fragment is keyed by the same id as the item.
        return DepartureTableFragment.newInstance(requireNotNull(departureTable.id))
    }

}
