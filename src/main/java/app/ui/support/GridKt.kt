package app.ui.support

import app.tiles.DefaultTile
import app.tiles2.TileFrame
import app.tiles2.TileGrid

/**
 * Returns the existing tiles followed by a default tile for each free slot of span 2.
 */
fun TileGrid.toTiles(): List<TileFrame> {
    // All the tiles.
    val result = tiles.toMutableList()
    // Add default tiles.
    getTilesByColumnSpan(2).forEach { (_, columns) ->
        columns.forEach { tile ->
            // Default tiles.
            result.add(
                TileFrame(DefaultTile(), tile.column, tile.row, tile.columnSpan, tile.rowSpan)
            )
        }
    }
    // Final list.
    return result
}
