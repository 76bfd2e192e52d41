/*
 * Models what a tile or a search entry points at. The sealed root has a private constructor, so
 * only the nested classes extend it. User tiles are backed by coordinates or by a station id and
 * carry an editable title, subtitle and image; external, default and unknown variants are simpler.
 * TileRepository builds the user variants from provider rows and writes their fields back, storing
 * LocationType codes as the type.
 */
package app.tiles.store

import app.tiles.locations.LocationLabel

sealed class TileLocation private constructor(
    val locationName: String,
    val type: LocationType
) {
    /**
     * Parent class for all TileLocations with a custom title, subtitle and image.
     */
    sealed class UserLocation(
        val tileId: Long,
        locationName: String,
        type: LocationType,
        var customTitle: String?,
        var customSubTitle: String?,
        customImagePath: String?,
        customImagePathVersion: Int
    ) :
        TileLocation(locationName, type), LocationLabel {
        /**
         * Every non-null assignment bumps the version, even when the path is unchanged, while null
         * leaves it alone: version 0, set "a" gives 1, set "a" again gives 2, set null stays 2.
         */
        var customImagePath: String? = customImagePath
            set(value) {
                if(value != null) {
                    customImagePathVersion++
                }
                field = value
            }
        /**
         * Writable only through the customImagePath setter, so it counts image assignments made
         * since construction on top of the value passed in.
         */
        var customImagePathVersion = customImagePathVersion
            private set

        override val displayTitle: String
            get() {
                // Subtitle comes first and joinToString uses ", ": subtitle "Home" with title
                // "Work" shows "Home, Work", a title of "Work" alone shows "Work", and both blank
                // falls back to locationName.
                return if (customTitle.isNullOrBlank() && customSubTitle.isNullOrBlank()) {
                    locationName
                } else {
                    listOf(customSubTitle, customTitle).filter { !it.isNullOrBlank() }.joinToString()
                }
            }

        class CoordinateLocation(
            id: Long, val longitude: Double, val latitude: Double, type: LocationType, locationName: String,
            customTitle: String? = null, customSubTitle: String? = null, customImagePath: String? = null, customImagePathVersion: Int = 0
        ) : UserLocation(id, locationName, type, customTitle, customSubTitle, customImagePath, customImagePathVersion) {
            /**
             * Copies every field including the image version, so the copy starts from the same
             * counter.
             */
            constructor(coordinate: CoordinateLocation) : this(coordinate.tileId, coordinate.longitude, coordinate.latitude, coordinate.type, coordinate.locationName, coordinate.customTitle, coordinate.customSubTitle, coordinate.customImagePath, coordinate.customImagePathVersion)
        }

        class StationLocation(
            id: Long, val externalId: String, locationName: String, customTitle: String? = null,
            customSubTitle: String? = null, customImagePath: String? = null, customImagePathVersion: Int = 0
        ): UserLocation(id, locationName, LocationType.STATION, customTitle, customSubTitle, customImagePath, customImagePathVersion) {
            constructor(station: StationLocation) : this(station.tileId, station.externalId, station.locationName, station.customTitle, station.customSubTitle, station.customImagePath, station.customImagePathVersion)
        }

        override fun toString(): String {
            return "User(id=$tileId, locationName=$locationName, type=$type, customTitle=$customTitle, customSubTitle=$customSubTitle, customImagePath=$customImagePath)"
        }
    }

    /**
     * TileLocation carrying an optional external id.
     */
    class ExternalLocation(private val externalId: String?, locationName: String, type: LocationType) : TileLocation(locationName, type) {
        val customImagePath: String?
            get() = externalId
    }

    class DefaultCoordinatesLocation: TileLocation("", LocationType.COORDINATES)

    class UnknownLocation: TileLocation("", LocationType.UNKNOWN)

    enum class LocationType(val type: String) {
        STATION("s"),
        POI("p"),
        ADDRESS("a"),
        COORDINATES("c"),
        UNKNOWN("u");

        companion object {
            /**
             * Null or unrecognized codes yield UNKNOWN: "s" gives STATION, "x" gives UNKNOWN.
             */
            fun findByType(type: String?): LocationType {
                return values().find { type == it.type } ?: UNKNOWN
            }
        }
    }

    /**
     * Used by the non-user variants, since UserLocation overrides it; javaClass gives the runtime
     * subclass name.
     */
    override fun toString(): String {
        return "${javaClass.simpleName}(locationName='$locationName', type=$type)"
    }
}
