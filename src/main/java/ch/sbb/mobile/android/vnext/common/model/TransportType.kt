/*
 * Transport modes, each carrying two name strings used for lookup and four drawable ids: one for
 * lists and three map markers. findByName uppercases its input and returns the first entry in
 * declaration order whose type, constant name or germanType equals it. When nothing matches it
 * falls back to UNKNOWN, so it never returns null.
 */
package ch.sbb.mobile.android.vnext.common.model

import ch.sbb.mobile.android.vnext.common.R

/**
 * mapIconSmall is the same small blue marker for every entry, and nonMapIcon is 0 for ADDRESS and
 * UNKNOWN, so callers must check it before loading a drawable.
 */
enum class TransportType(
    val type: String,
    val germanType: String,
    val nonMapIcon: Int,
    val mapIcon: Int,
    val mapIconSmall: Int,
    val mapIconBig: Int
) {
    /**
     * PLANE's mapIconBig is the red train marker, not a plane-specific one.
     */
    PLANE(
        "AIRPLANE",
        "FLUGZEUG",
        R.drawable.sbb_oev_plane,
        R.drawable.ic_map_marker_plane_blue,
        R.drawable.ic_map_marker_small_blue,
        R.drawable.ic_map_marker_train_red
    ),
    FUNICULAR(
        "FUNICULAR",
        "STANDSEILBAHN",
        R.drawable.sbb_oev_funicular,
        R.drawable.ic_map_marker_funicular_blue,
        R.drawable.ic_map_marker_small_blue,
        R.drawable.ic_map_marker_funicular_red
    ),
    /**
     * Type and germanType are both "LUFTSEILBAHN"; the markers are the gondola drawables.
     */
    AERIAL_CABLECAR(
        "LUFTSEILBAHN",
        "LUFTSEILBAHN",
        R.drawable.sbb_oev_aerial_cablecar,
        R.drawable.ic_map_marker_gondola_blue,
        R.drawable.ic_map_marker_small_blue,
        R.drawable.ic_map_marker_gondola_red
    ),
    /**
     * GONDOLA_LIFT and CABLECAR use the same four icons and differ only in their name strings.
     */
    GONDOLA_LIFT(
        "CABLEWAY",
        "GONDELBAHN",
        R.drawable.sbb_oev_cablecar,
        R.drawable.ic_map_marker_cablecar_blue,
        R.drawable.ic_map_marker_small_blue,
        R.drawable.ic_map_marker_cablecar_red
    ),
    CHAIR_LIFT(
        "CHAIRLIFT",
        "SESSELBAHN",
        R.drawable.sbb_oev_chair_lift,
        R.drawable.ic_map_marker_chairlift_blue,
        R.drawable.ic_map_marker_small_blue,
        R.drawable.ic_map_marker_chairlift_red
    ),
    TAXI(
        "TAXI",
        "TAXI",
        R.drawable.sbb_oev_taxi,
        R.drawable.ic_map_marker_taxi_blue,
        R.drawable.ic_map_marker_small_blue,
        R.drawable.ic_map_marker_taxi_red
    ),
    ELEVATOR(
        "LIFT",
        "LIFT",
        R.drawable.sbb_oev_elevator,
        R.drawable.ic_map_marker_lift_blue,
        R.drawable.ic_map_marker_small_blue,
        R.drawable.ic_map_marker_lift_red
    ),
    METRO(
        "METRO",
        "METRO",
        R.drawable.sbb_oev_metro,
        R.drawable.ic_map_marker_metro_blue,
        R.drawable.ic_map_marker_small_blue,
        R.drawable.ic_map_marker_metro_red
    ),
    RACK_RAILWAY(
        "COG_RAILWAY",
        "ZAHNRADBAHN",
        R.drawable.sbb_oev_rack_railway,
        R.drawable.ic_map_marker_cog_railway_blue,
        R.drawable.ic_map_marker_small_blue,
        R.drawable.ic_map_marker_cog_railway_red
    ),
    /**
     * Matches "TRAIN" or "ZUG", the same string SearchFilter uses as the filterName for trains.
     */
    TRAIN(
        "TRAIN",
        "ZUG",
        R.drawable.sbb_oev_train,
        R.drawable.ic_map_marker_train_blue,
        R.drawable.ic_map_marker_small_blue,
        R.drawable.ic_map_marker_train_red
    ),
    TRAM(
        "TRAMWAY",
        "TRAM",
        R.drawable.sbb_oev_tram,
        R.drawable.ic_map_marker_tram_blue,
        R.drawable.ic_map_marker_small_blue,
        R.drawable.ic_map_marker_tram_red
    ),
    BUS(
        "BUS",
        "BUS",
        R.drawable.sbb_oev_bus,
        R.drawable.ic_map_marker_bus_blue,
        R.drawable.ic_map_marker_small_blue,
        R.drawable.ic_map_marker_bus_red
    ),
    SHIP(
        "BOAT",
        "SCHIFF",
        R.drawable.sbb_oev_ship,
        R.drawable.ic_map_marker_ship_blue,
        R.drawable.ic_map_marker_small_blue,
        R.drawable.ic_map_marker_ship_red
    ),
    /**
     * "SEILBAHN", the filterName SearchFilter gives its cable car filter, resolves here through
     * both type and germanType.
     */
    CABLECAR(
        "SEILBAHN",
        "SEILBAHN",
        R.drawable.sbb_oev_cablecar,
        R.drawable.ic_map_marker_cablecar_blue,
        R.drawable.ic_map_marker_small_blue,
        R.drawable.ic_map_marker_cablecar_red
    ),
    /**
     * ADDRESS and UNKNOWN have no list icon and use the neutral red marker as their big marker.
     */
    ADDRESS(
        "ADDRESS",
        "ADDRESS",
        0,
        R.drawable.ic_map_marker_small_blue,
        R.drawable.ic_map_marker_small_blue,
        R.drawable.ic_map_marker_neutral_red
    ),
    UNKNOWN(
        "UNKNOWN",
        "UNKNOWN",
        0,
        R.drawable.ic_map_marker_small_blue,
        R.drawable.ic_map_marker_small_blue,
        R.drawable.ic_map_marker_neutral_red
    );

    companion object {
        fun findByName(name: String?): TransportType {
            // Uppercasing makes the lookup case-insensitive; a null name stays null and matches no
            // entry.
            val string = name?.uppercase()
            TransportType.values().forEach {
                // Several strings can lead to one entry, e.g. "TRAMWAY" and "TRAM" give TRAM, and
                // "BOAT", "SHIP" and "SCHIFF" give SHIP.
                if (it.type == string || it.toString() == string || it.germanType == string) return it
            }
            // Fallback for null and unmatched names, so callers always get an entry with map
            // markers.
            return TransportType.UNKNOWN
        }
    }
}
