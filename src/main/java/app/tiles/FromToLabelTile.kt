/*
 * Shows a search location as a LocationTileView and turns it into an external location model. The
 * label given to the constructor must be an AndroidFromToLabelLocation, or the casts throw
 * ClassCastException.
 */
package app.tiles

import android.content.Context
import android.view.View
import app.tiles.store.TileLocation
import app.tiles.store.TileLocation.ExternalLocation
import app.tiles.store.TileLocation.LocationType
import app.tiles2.TileFrame
import app.tiles.locations.SearchLocation as AndroidFromToLabelLocation
import ch.ubique.sbb.lib.grid.view.LocationTileView
import features.Label

class FromToLabelTile(private val location: Label) : Tile {
    override fun createView(context: Context, tileFrame: TileFrame): View {
        val locationTile = LocationTileView(context, null, 0)
        locationTile.bindTileFrame(tileFrame)
        locationTile.bindLocation(location as AndroidFromToLabelLocation)
        return locationTile
    }

    /**
     * The identifier is stable because it comes from the label.
     */
    override fun getIdentifier(): String {
        return location.identifier
    }

    /**
     * The station id is kept only for the STATION type. For example, a STATION location with id 42
     * gives ExternalLocation(42, name, STATION), while any other type gives a null id.
     */
    override fun createModel(): TileLocation? {
        val fromToLocation = location as AndroidFromToLabelLocation
        return ExternalLocation(
            if (fromToLocation.locationType == LocationType.STATION) fromToLocation.stationId else null,
            fromToLocation.name,
            fromToLocation.locationType
        )
    }

    override fun isSameTile(tile: app.tiles2.Tile): Boolean {
        if (this === tile) return true
        if (javaClass != tile.javaClass) return false
        // Tiles match when their labels are equal by the label's own equals.
        return (tile as FromToLabelTile).location == location
    }
}
