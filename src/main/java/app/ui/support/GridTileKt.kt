package app.ui.support

import app.tiles.DefaultTile
import app.tiles.LocationStatusTile
import app.tiles.UserTile
import app.tiles2.TileFrame
import ch.ubique.sbb.lib.grid.view.GridLayout

/**
 * Creates layout params from the tile frame with overridden size.
 */
fun TileFrame.copyWithOverrides(
    overrideWidth: Int?,
    overrideHeight: Int?,
) = GridLayout.LayoutParams(
    column,
    columnSpan,
    row,
    rowSpan
).apply {
    // Null overrides leave the grid size from the spans unchanged.
    this.overrideWidth = overrideWidth
    this.overrideHeight = overrideHeight
}

/**
 * Compares only visible values of the tiles.
 */
fun TileFrame.hasSameContent(other: TileFrame): Boolean {
    // Mismatched or other tile types count as same content; only matching user or location tiles
    // are compared field by field.
    return when (val tile1 = tile) {
        is UserTile -> when (val tile2 = other.tile) {
            is UserTile -> when {
                tile1.userTileModel.customTitle != tile2.userTileModel.customTitle -> false
                tile1.userTileModel.customSubTitle != tile2.userTileModel.customSubTitle -> false
                tile1.userTileModel.customImagePath != tile2.userTileModel.customImagePath -> false
                // A changed image version marks content as different even when the path is equal.
                tile1.userTileModel.customImagePathVersion != tile2.userTileModel.customImagePathVersion -> false
                else -> true
            }
            else -> true
        }
        is LocationStatusTile -> when (val tile2 = other.tile) {
            is LocationStatusTile -> tile1.locationStatus == tile2.locationStatus
            else -> true
        }
        else -> true
    }
}

/**
 * Detects whether this tile overlaps another one.
 */
fun TileFrame.overlaps(another: TileFrame?): Boolean {
    // Itself.
    if (another === this) {
        return true
    }
    // Nothing to check.
    if (another == null) {
        return false
    }
    // Both tiles are default ones.
    val t1 = tile
    val t2 = another.tile
    if (t1 is DefaultTile && t2 is DefaultTile) {
        // Default tiles overlap only on the same row when column ranges intersect; with col 2 span
        // 2 and col 3 span 1, column 3 is shared.
        return row == another.row && when {
            // New includes available one.
            column >= another.column && column < another.column + another.columnSpan -> true
            // Available one includes new one.
            another.column >= column && another.column < this.column + columnSpan -> true
            else -> false
        }
    }
    // Same tile.
    return t1.isSameTile(t2)
}

/**
 * Compares only geometrical fields of the tiles.
 */
fun TileFrame.hasSameGeometry(other: TileFrame): Boolean {
    // Tile content is ignored; only position and span count.
    return row == other.row
            && column == other.column
            && columnSpan == other.columnSpan
            && rowSpan == other.rowSpan
}
