/*
 * Renders a PlainTileView bound to its frame, with an unknown location as its model. Its
 * identifier is taken from the frame's tile when a view is created.
 */
package app.tiles

import android.content.Context
import android.view.View
import app.tiles.store.TileLocation
import app.tiles.store.TileLocation.UnknownLocation
import app.tiles2.TileFrame
import ch.ubique.sbb.lib.grid.view.PlainTileView
import java.util.UUID

class SimpleTile : Tile {
    private var identifier: String? = null

    override fun createView(context: Context, tileFrame: TileFrame): View {
        // This overwrites the identifier, so a random UUID handed out earlier by getIdentifier is
        // replaced.
        identifier = tileFrame.tile.getIdentifier()
        val plainTileView = PlainTileView(context, null, 0)
        plainTileView.bindTileFrame(tileFrame)
        return plainTileView
    }

    override fun getIdentifier(): String {
        if (identifier == null) {
            identifier = UUID.randomUUID().toString()
        }
        return identifier as String
    }

    override fun createModel(): TileLocation? {
        return UnknownLocation()
    }

    /**
     * Any two SimpleTile instances count as the same tile.
     */
    override fun isSameTile(tile: app.tiles2.Tile): Boolean {
        if (this === tile) return true
        if (javaClass != tile.javaClass) return false
        return true
    }
}
