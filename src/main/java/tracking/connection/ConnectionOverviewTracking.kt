/*
 * Builds the analytics screen record for the connection overview. createConnectionScreen turns the
 * search inputs and the extended search settings into a map of string properties, and
 * createDefaultScreen gives the same screen name with no properties. Station entries appear only
 * for places that are set, while the nine filter entries are always written, so the map never has
 * fewer than nine keys.
 */
package tracking.connection

import app.ui.helpers.booleanToString
import ch.sbb.mobile.android.vnext.common.atinternet.TrackingScreen
import ch.sbb.mobile.android.vnext.common.model.ExtendedSearchConfig
import ch.sbb.mobile.android.vnext.common.model.InputForConnection
import ch.sbb.mobile.android.vnext.common.model.SearchFilter
import ch.sbb.mobile.android.vnext.common.model.TrainFilterType
import ch.sbb.mobile.android.vnext.uicomponents.model.BoardingAssistance

/**
 * Tracking for Connection Overview Screen
 */
object ConnectionOverviewTracking {
    /**
     * Station name and code are added only when the place is set, and the code also needs a
     * non-null externalId.
     */
    fun createConnectionScreen(inputs: InputForConnection, config: ExtendedSearchConfig): TrackingScreen {
        val customProps = mutableMapOf<String, String>().apply {
            // Both endpoints are optional; e.g. a departure with an externalId and no destination
            // adds two station keys, giving eleven keys in all.
            inputs.departure?.let { placeDto ->
                put("s:departure_station", placeDto.displayName)
                placeDto.externalId?.let {
                    put("s:departure_station_code", it)
                }
            }
            inputs.destination?.let { placeDto ->
                put("s:destination_station", placeDto.displayName)
                placeDto.externalId?.let {
                    put("s:destination_station_code", it)
                }
            }
            // The via flag is turned into text by the same booleanToString helper as the
            // barrier-free flag below.
            put("s:via_selected", config.showVias.booleanToString())
            // True for any selected accessibility filter other than NO_FILTER.
            put(
                "s:barrier_free_travel",
                (config.selectedAccessibilityFilter != BoardingAssistance.NO_FILTER).booleanToString(),
            )
            // Values are fixed German labels, not booleans, so they must not be translated or
            // reworded without also changing reporting.
            put("s:price_display", if (config.showPrices) "Preisanzeige ausgewählt" else "Preisanzeige nicht ausgewählt")
            // An empty transport type set means no filter, so every mode counts as selected; e.g.
            // an empty set yields "ausgewählt" for train, bus, boat, cable car and tram alike.
            put("s:train", if (config.enabledTransportTypes.isEmpty() || config.enabledTransportTypes.contains(SearchFilter.TRAIN)) "Zug ausgewählt" else "Zug nicht ausgewählt")
            // Bus follows the same rule as train: an empty set or a set containing BUS both report
            // it as selected.
            put("s:bus", if (config.enabledTransportTypes.isEmpty() || config.enabledTransportTypes.contains(SearchFilter.BUS)) "Bus ausgewählt" else "Bus nicht ausgewählt")
            // SHIP is reported under the s:boat key with the Schiff label.
            put("s:boat", if (config.enabledTransportTypes.isEmpty() || config.enabledTransportTypes.contains(SearchFilter.SHIP)) "Schiff ausgewählt" else "Schiff nicht ausgewählt")
            // CABLECAR fills the single key shared by cable cars and cogwheel railways.
            put("s:cable_car_cogwheel", if (config.enabledTransportTypes.isEmpty() || config.enabledTransportTypes.contains(SearchFilter.CABLECAR)) "Seilbahn/Zahnradbahn ausgewählt" else "Seilbahn/Zahnradbahn nicht ausgewählt")
            put("s:tram_metro", if (config.enabledTransportTypes.isEmpty() || config.enabledTransportTypes.contains(SearchFilter.TRAM)) "Tram/Metro ausgewählt" else "Tram/Metro nicht ausgewählt")
            // Bicycles have no empty-set rule: unselected unless BICYCLE is among the service
            // attribute filters.
            put("s:bikes", if (config.selectedTransportServiceAttributeFilters.contains(TrainFilterType.BICYCLE)) "Velomitnahme ausgewählt" else "Velomitnahme nicht ausgewählt")
        }

        // The screen name matches createDefaultScreen's, so both records report the same page name
        // and differ only in their properties.
        return TrackingScreen(
            screen = "Verbindungsübersicht",
            customProps = customProps,
        )
    }

    /**
     * Same page name as the connection screen but without custom properties, for use when no
     * search inputs are available.
     */
    fun createDefaultScreen(): TrackingScreen {
        return TrackingScreen(screen = "Verbindungsübersicht")
    }
}
