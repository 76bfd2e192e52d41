/*
 * Renders a PlusTileView bound to its frame. It does not override createModel, so the interface
 * default of null applies.
 */
package app.tiles

import android.content.Context
import android.view.View
import app.tiles2.TileFrame
import ch.ubique.sbb.lib.grid.view.PlusTileView
import java.util.UUID

class DefaultTile : Tile {
    private var identifier: String? = null

    override fun createView(context: Context, tileFrame: TileFrame): View {
        // This overwrites any identifier, so one generated lazily before this call is replaced.
        identifier = tileFrame.tile.getIdentifier()
        val plusTileView = PlusTileView(context, null, 0)
        plusTileView.bindTileFrame(tileFrame)
        return plusTileView
    }

    override fun getIdentifier(): String {
        if (identifier == null) {
            identifier = UUID.randomUUID().toString()
        }
        return identifier as String
    }

    /**
     * Only the identical instance counts as the same tile. Two separate DefaultTile objects never
     * match.
     */
    override fun isSameTile(tile: app.tiles2.Tile): Boolean {
        if (this === tile) return true
        if (javaClass != tile.javaClass) return false
        return false
    }
}
