package dravirex

import android.content.Context
import app.modules.ModuleItem
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.model.NorviRioModel
import norvirio.DepartureTablesCurrentLocationListItem as NorviRioCurrentLocationItem
import norvirio.DepartureTablesStationListItem as NorviRioStationItem
import seldelix.NorviRioFragment
import app.sections.DepartureListItem

data class DepartureTablesModuleItem(
    private val norviRio: NorviRioModel,
    private val isNorviRioEnabled: Boolean
) : ModuleItem<NorviRioFragment>(requireNotNull(norviRio.id), isNorviRioEnabled) {

    private val itemTypeId = 1L

    override fun getStableKey(): Long = itemTypeId

    override fun getTitle(context: Context): String {
        val title = with(StringBuilder()) {
            if (norviRio.isFromCurrentLocation) {
                append(context.getString(R.string.planning_modul_departure_table_header_current_location))
            } else {
                append(context.getString(R.string.planning_modul_departure_table_header_station))
                append(" ")
                // A station-based table must have a departure station; only current-location
                // tables may lack one.
                val departureStation = requireNotNull(norviRio.departureStation)
                val departureStationName = departureStation.displayName
                val directionStationName = norviRio.directionStation?.displayName
                // With a direction, the title reads as the station header, a space, then the
                // formatted station and direction pair.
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
        return if (norviRio.isFromCurrentLocation) {
            // Only the current-location item receives the enabled flag; the station item does not
            // take one.
            NorviRioCurrentLocationItem(
                norviRio,

                isFirstItem,
                isLastItem,
                isEnabled,
                isReorderModeActive
            )
        } else {
            NorviRioStationItem(
                norviRio,
                isFirstItem,
                isLastItem,
                isReorderModeActive
            )
        }
    }

    override fun createFragment(): NorviRioFragment {
        return NorviRioFragment.newInstance(requireNotNull(norviRio.id))
    }

}
