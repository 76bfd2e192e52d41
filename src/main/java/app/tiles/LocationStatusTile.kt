/*
 * Shows a LocationStatusTileView whose model depends on the given location status.
 */
package app.tiles

import android.content.Context
import android.view.View
import app.tiles.store.LocationStatus
import app.tiles.store.TileLocation
import app.tiles.store.TileLocation.DefaultCoordinatesLocation
import app.tiles2.TileFrame
import ch.ubique.sbb.lib.grid.view.LocationStatusTileView
import java.util.UUID

class LocationStatusTile(val locationStatus: LocationStatus) : Tile {
    private var identifier: String? = null

    override fun createView(context: Context, tileFrame: TileFrame): View {
        val locationTile = LocationStatusTileView(context, null, 0)
        locationTile.bindTileFrame(tileFrame)
        return locationTile
    }

    /**
     * The identifier is always a random UUID made per instance, because createView never replaces
     * it from the frame.
     */
    override fun getIdentifier(): String {
        if (identifier == null) {
            identifier = UUID.randomUUID().toString()
        }
        return identifier as String
    }

    override fun createModel(): TileLocation? {
        // Only ENABLED yields a coordinates model. Every other status yields null, which means no
        // location.
        if (locationStatus == LocationStatus.ENABLED) {
            return DefaultCoordinatesLocation()
        }
        return null
    }

    override fun isSameTile(tile: app.tiles2.Tile): Boolean {
        if (this === tile) return true
        if (javaClass != tile.javaClass) return false
        // Any two LocationStatusTile instances match, even when their statuses differ.
        return true
    }
}
