/*
 * Wraps a searched place as a Label for tile suggestions. stationId returns the identifier, label
 * is always empty, imageType returns locationType, and imageName returns name.
 */
package app.tiles.locations

import app.tiles.store.TileLocation.LocationType
import features.Label

/**
 * A place from the search history offered as a tile suggestion; the identifier is the station id
 * (or "type|name" when the search stored none).
 */
class SearchLocation(identifier: String, val name: String, val locationType: LocationType) : Label(identifier) {
    val stationId: String
        get() = identifier
    val label: String
        get() = ""
    val imageType: LocationType
        get() = locationType
    val imageName: String
        get() = name
}
