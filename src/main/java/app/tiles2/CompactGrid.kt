package app.tiles2

import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * A grid that compacts its tiles downwards whenever you request it.
 */
class CompactGrid(
    numberOfColumns: Int,
    numberOfRows: Int
): TileGrid(numberOfColumns, numberOfRows) {

    var scrollRow = defaultScrollRow()
        private set

    /**
     * Stops once the tile's bottom edge reaches the last row, as in row + rowSpan >= rows.
     */
    private fun compactTile(tile: TileFrame) {
        if (tile.row + tile.rowSpan >= rows) {
            // do nothing - this tile is at the maximum position.
            return
        }
        // compress tiles below first
        for (column in 0 until tile.columnSpan) {
            // Tiles directly below are pushed down first so the row this tile moves into is free.
            getTileAt(tile.column + column, tile.row + tile.rowSpan)?.let(::compactTile)
        }
        // now move this tile
        moveTo(tile, tile.column.toFloat(), (tile.row + 1).toFloat())
    }

    /**
     * Compression of the cell below, or 0 at the bottom of the grid.
     */
    private fun compressionBelow(row: Int, column: Int, compressionMap: Array<Array<Int>>): Int =
        if (row + 1 < rows) compressionMap[row + 1][column] else 0

    /**
     * A tile can only slide down as far as the tile under the tile, or the ground.
     */
    private fun minCompressionBelow(tile: TileFrame, compressionMap: Array<Array<Int>>): Int {
        // Acts as infinity until the first column is compared.
        var min = 1_000_000
        for (column in 0 until tile.columnSpan) {
            // Only the row under the tile's bottom edge limits how far it can fall.
            val compareRow = tile.row + tile.rowSpan - 1
            val compareColumn = tile.column + column
            min = min(min, compressionBelow(compareRow, compareColumn, compressionMap))
            if (min == 0) {
                // no point continuing the search, can't go any lower.
                break
            }
        }
        return min
    }

    private fun fillCompression(tile: TileFrame, newCompression: Int, compressionMap: Array<Array<Int>>) {
        for (rowSpan in 0 until tile.rowSpan) {
            for (columnSpan in 0 until tile.columnSpan) {
                val fillRow = tile.row + rowSpan
                val fillColumn = tile.column + columnSpan
                compressionMap[fillRow][fillColumn] = newCompression
            }
        }
    }

    /**
     * How much does each column want to slide down?
     */
    private fun computeCompression(): Array<Array<Int>> {
        // 1_000_000 marks a cell as not yet computed. The map is indexed [row][column], unlike
        // TileIndex.
        val compressionMap = Array(rows) { Array(columns) { 1_000_000 } }
        // Rows are processed bottom-up so the row below is always ready. In an empty 3-row column
        // the values are 1, 2 and 3 from the bottom.
        for (row in (0 until rows).reversed()) {
            for (column in 0 until columns) {
                val compression = compressionMap[row][column]
                // Upper cells of a tile were already filled when its bottom row was met, so they
                // are skipped.
                if (compression == 1_000_000) {
                    val tile = getTileAt(column, row)
                    if (tile == null) {
                        // This is nothing at this location, so the compression is that of the row below.
                        compressionMap[row][column] = compressionBelow(row, column, compressionMap) + 1
                    } else {
                        // we're on a tile with a span, determine how much this can move down.
                        val minCompressionBelow = minCompressionBelow(tile, compressionMap)
                        // Every cell of the tile gets the same value so the tile moves as a whole.
                        fillCompression(tile, minCompressionBelow, compressionMap)
                    }
                }
            }
        }
        return compressionMap
    }

    val topRow: Int get() {
        // Equals rows when there are no tiles; topCompression guards that case.
        var min = rows
        tiles.forEach { tile ->
            if (tile.row < min) {
                min = tile.row
            }
        }
        return min
    }

    val topCompression: Int get() {
        val compressionMap = computeCompression()
        val topRow = topRow
        return if (topRow < compressionMap.size) {
            // the smallest compression across the top row.
            compressionMap[topRow].minOrNull() ?: 0
        } else 0
    }

    /**
     * Can scroll as far as the top tile.
     */
    val maxScrollRow: Int get() = max(topRow, minScrollRow)

    val minScrollRow: Int get() = 0

    /**
     * Rounds, then clamps to [minScrollRow, maxScrollRow]; for example, 2.6 becomes 3, or less if
     * no tile is that low.
     */
    fun scrollTo(desiredRowIndex: Float): Int {
        val roundedRow = desiredRowIndex.roundToInt()
        scrollRow = max(minScrollRow, min(maxScrollRow, roundedRow))
        return scrollRow
    }

    override fun setTile(tile: TileFrame) {
        // Tiles above scrollRow fail isWithinBounds here, so scrollRow moves up to the tile's row
        // first.
        if (tile.row < scrollRow) {
            // we need to compact this tile down, so move our scroll row.
            scrollRow = tile.row
        }
        super.setTile(tile)
    }

    override fun isWithinBounds(tile: TileFrame): Boolean {
        if (tile.row < scrollRow) {
            return false
        }
        return super.isWithinBounds(tile)
    }

    override fun setTiles(tiles: Collection<TileFrame>) {
        super.setTiles(tiles)
        // Recomputed after the tiles are in place, because it depends on topRow.
        scrollRow = defaultScrollRow()
    }

    /**
     * Compacts a single tile.
     * @return True, if a tile was compacted.
     */
    fun compactOnce(): Boolean {
        val compressionGrid = computeCompression()
        for (row in 0 until rows) {
            for (column in 0 until columns) {
                val tile = getTileAt(column, row) ?: continue
                val compression = compressionGrid[row][column]
                if (compression != 0) {
                    compactTile(tile)
                    computeCompression()
                    return true
                }
            }
        }
        return false
    }

    /**
     * Leaves one row above the top tile visible, so top row 5 gives 4; top rows 0 and 1 map to
     * themselves.
     */
    private fun defaultScrollRow(): Int {
        var defaultScrollRow = when (val topRow = topRow) {
            0 -> 0
            1 -> 1
            else -> topRow - 1
        }
        return defaultScrollRow
    }
}
