/*
 * Renders a tile as a ForegroundTileView bound to its frame, with an unknown location as its
 * model. Its identifier comes from the frame's tile once a view is created.
 */
package app.tiles

import android.content.Context
import android.view.View
import app.tiles.store.TileLocation
import app.tiles2.TileFrame
import ch.ubique.sbb.lib.grid.view.ForegroundTileView
import java.util.UUID

class BasicTile : Tile {
    private var identifier: String? = null

    override fun createView(context: Context, tileFrame: TileFrame): View {
        // This overwrites any identifier. If getIdentifier runs before createView, it returns a
        // random UUID that changes here to the frame tile's identifier.
        identifier = tileFrame.tile.getIdentifier()
        val foregroundTileView = ForegroundTileView(context, null, 0)
        foregroundTileView.bindTileFrame(tileFrame)
        return foregroundTileView
    }

    override fun getIdentifier(): String {
        if (identifier == null) {
            identifier = UUID.randomUUID().toString()
        }
        return identifier as String
    }

    override fun createModel(): app.tiles.store.TileLocation? {
        return TileLocation.UnknownLocation()
    }

    /**
     * Any two BasicTile instances count as the same tile, whatever their identifiers.
     */
    override fun isSameTile(tile: app.tiles2.Tile): Boolean {
        if (this === tile) return true
        if (javaClass != tile.javaClass) return false
        return true
    }
}
