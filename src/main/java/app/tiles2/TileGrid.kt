/*
 * Keeps a bounded grid of tile frames and moves or resizes a frame by trying the change on the
 * live index, saving the resulting layout and then restoring the index. This lets checks such as
 * canShiftToward leave the grid untouched, while moveAndResize (and moveTo through it) writes the
 * result back. When the target area is taken, the covered frames are lifted out and each, smallest
 * first, goes to the nearest free offset, or the whole trial fails. With snapshotEnabled set, each
 * trial starts from the layout copied at that moment. A separate counter tracks rows opened below
 * the lowest tile.
 */
package app.tiles2

import geo.direction.Direction
import util.roundToCell

open class TileGrid(val columns: Int, val rows: Int) {

    /**
     * Replaces the contents of to with fresh TileFrame objects built from every frame in from, so
     * the two indexes hold separate frame objects.
     */
    private fun copyTiles(from: TileIndex<TileFrame>, to: TileIndex<TileFrame>) {
        to.clear()

        for (tile in from.values()) {
            val copy = TileFrame(tile.tile, tile.column, tile.row, tile.columnSpan, tile.rowSpan)

            // TileIndex takes row before column and rowSpan before columnSpan, the reverse of
            // TileFrame's constructor.
            to.put(tile.row, tile.column, tile.rowSpan, tile.columnSpan, copy)
        }
    }

    /**
     * Layout copied from grid whenever snapshotEnabled is switched on; only tryMoveTile reads it.
     */
    private val snapshot = TileIndex<TileFrame>(columns, rows)
    private val grid = TileIndex<TileFrame>(columns, rows)
    /**
     * Only switching it on copies; switching it off leaves the old snapshot in place, unread until
     * the next switch-on overwrites it.
     */
    var snapshotEnabled = false
        set(value) {
            if (value)
                copyTiles(grid, snapshot)
            field = value
        }


    // Перебираємо зсуви кільцями навколо плитки, доки не знайдемо вільне місце
    private fun findNearbyFreePosition(tile: TileFrame): TileFrame? {
        // Offsets at ring distance d have a Manhattan length of d + 1: distance 0 tries (0,-1),
        // (1,0), (0,1), (-1,0), and distance 1 starts with (1,-1) and later reaches (0,-2). Offset
        // (0,0) is never tried, so a frame always leaves its own spot.
        val maxDistance = maxOf(columns, rows)

        for (distance in 0 until maxDistance) {
            for (step in 0..distance) {
                var x = distance - step
                var y = -1 - step


                for (i in 0 until 4) { // 4 сторони: зсув повертається на чверть оберту
                    val candidate = TileFrame(
                        tile.tile,
                        tile.column + x, tile.row + y,
                        tile.columnSpan, tile.rowSpan
                    )

                    // Inside tryMoveTile, grid already holds the target frame and any frames
                    // relocated before this one, so those cells count as taken.
                    if (isFree(candidate)) {
                        return candidate
                    }


                    // The offset turns a quarter: (x, y) becomes (-y, x), so (0,-1) becomes (1,0),
                    // then (0,1), then (-1,0).
                    val temp = x
                    x = -y
                    y = temp
                }
            }
        }
        return null // Якщо не знайшли жодного місця
    }

    /**
     * Positive when e1 covers more cells; sorting with it puts small frames first.
     */
    private fun compareByArea(e1: TileFrame, e2: TileFrame) =
        (e1.columnSpan * e1.rowSpan) - (e2.columnSpan * e2.rowSpan)

    /**
     * Returns the layout the move would produce, or null when nothing changes, the target has a
     * zero span or lies outside, or some displaced frame finds no place; grid holds the same
     * frames on return in every case.
     */
    private fun tryMoveTile(fromTileState: TileFrame, toTileState: TileFrame): TileIndex<TileFrame>? {
        if (fromTileState.row == toTileState.row &&
            fromTileState.column == toTileState.column &&
            fromTileState.rowSpan == toTileState.rowSpan &&
            fromTileState.columnSpan == toTileState.columnSpan
        ) {
            return null
        }


        if (toTileState.rowSpan == 0 || toTileState.columnSpan == 0) {
            return null
        }


        if (!isWithinBounds(toTileState)) {
            return null
        }

        val gridCopy = TileIndex<TileFrame>(columns, rows)

        // Зберігаємо grid, щоб відновити його після спроби; з увімкненим snapshot починаємо з нього
        copyTiles(grid, gridCopy)

        // From here grid holds the snapshot, so the trial ignores moves committed since the
        // snapshot was taken.
        if (snapshotEnabled)
            copyTiles(snapshot, grid)


        // Removing the source and placing the target here displaces nothing.
        if (isFree(toTileState)) {
            removeTile(fromTileState)
            setTile(toTileState)

            val returnGrid = TileIndex<TileFrame>(columns, rows)
            copyTiles(grid, returnGrid)
            copyTiles(gridCopy, grid)

            return returnGrid
        }

        // The source goes first so its own cells do not count as occupied under the target.
        grid.removeValue(fromTileState)

        // Every frame overlapping the target area is lifted out and must be relocated.
        val tilesToMove = grid.remove(
            toTileState.row,
            toTileState.column,
            toTileState.rowSpan,
            toTileState.columnSpan
        ).toMutableList()

        grid.put(toTileState.row, toTileState.column, toTileState.rowSpan, toTileState.columnSpan, toTileState)

        tilesToMove.sortWith { e1, e2 ->
            compareByArea(e1, e2)
        }

        // A frame placed earlier can take a nearby spot that a later, larger frame would have
        // needed.
        for (tileToMove in tilesToMove) {
            val newTilePosition =
                findNearbyFreePosition(tileToMove) ?: run {
                    // One unplaceable frame fails the whole move, so grid is restored before
                    // returning.
                    copyTiles(gridCopy, grid)
                    return null
                }

            grid.put(newTilePosition.row, newTilePosition.column, newTilePosition.rowSpan, newTilePosition.columnSpan, newTilePosition)
        }

        val returnGrid = TileIndex<TileFrame>(columns, rows)
        copyTiles(grid, returnGrid)
        copyTiles(gridCopy, grid)

        return returnGrid
    }

    /**
     * Out-of-range frames throw: column 3 with columnSpan 2 on a 4-column grid fails because 4 <
     * 5.
     */
    open fun setTile(tile: TileFrame) {
        if (tile.column < 0 || columns < tile.column + tile.columnSpan || tile.row < 0 || rows < tile.row + tile.rowSpan)
            throw IndexOutOfBoundsException("$tile not within $grid bounds")

        grid.put(tile.row, tile.column, tile.rowSpan, tile.columnSpan, tile)
    }

    /**
     * Tests growing the frame by one cell toward direction: for TO_LEFT a frame at column 2 with
     * columnSpan 1 becomes column 1 with columnSpan 2, UP changes row and rowSpan likewise, and
     * the other directions only add to the span. The trial may push frames aside; nothing is
     * committed.
     */
    fun canShiftToward(fromTileState: TileFrame, direction: Direction) =
        canMoveTo(
            fromTileState, TileFrame(
                fromTileState.tile,
                column = fromTileState.column - (if (direction == Direction.TO_LEFT) 1 else 0),
                row = fromTileState.row - (if (direction == Direction.UP) 1 else 0),

                columnSpan = fromTileState.columnSpan + if (direction.isHorizontal()) 1 else 0,
                rowSpan = fromTileState.rowSpan + if (direction.isVertical()) 1 else 0
            )
        )

    /**
     * Free means inside the grid and holding nothing, or holding only a frame equal to the
     * candidate.
     */
    fun isFree(newTileState: TileFrame) =
        isWithinBounds(newTileState) &&
                grid.valuesIn(
                    newTileState.row,
                    newTileState.column,
                    newTileState.rowSpan,
                    newTileState.columnSpan
                ).let { it.isEmpty() || it.size == 1 && it[0] == newTileState }


    val tiles: List<TileFrame>
        get() = grid.values()


    private fun canMoveTo(fromTileState: TileFrame, toTileState: TileFrame): Boolean =
        tryMoveTile(fromTileState, toTileState) != null


    /**
     * A span above one along the direction's axis returns true without consulting the grid; only a
     * single-cell span runs the shift trial.
     */
    fun canStretchToward(fromTileState: TileFrame, direction: Direction): Boolean {
        return when (direction) {
            Direction.TO_LEFT, Direction.TO_RIGHT ->
                if (fromTileState.columnSpan > 1) {
                    true
                } else {
                    canShiftToward(fromTileState, direction)
                }

            Direction.UP, Direction.DOWN ->
                if (fromTileState.rowSpan > 1) {
                    true
                } else {
                    canShiftToward(fromTileState, direction)
                }
        }
    }

    /**
     * Rounds position and spans with roundToCell, runs the trial and, on success, replaces grid
     * with the resulting layout.
     */
    fun moveAndResize(
        fromTileState: TileFrame,
        toColumn: Float,
        toRow: Float,
        newColumnSpan: Float,
        newRowSpan: Float
    ): Boolean {

        val newTileState = TileFrame(
            fromTileState.tile, toColumn.roundToCell(), toRow.roundToCell(),
            newColumnSpan.roundToCell(), newRowSpan.roundToCell()
        )

        val result = tryMoveTile(fromTileState, newTileState) ?: return false

        copyTiles(result, grid)

        return true
    }

    fun moveTo(fromTileState: TileFrame, toColumn: Float, toRow: Float): Boolean =
        moveAndResize(fromTileState, toColumn, toRow, fromTileState.columnSpan.toFloat(), fromTileState.rowSpan.toFloat())


    /**
     * Arguments arrive as column, row, but the index takes row first.
     */
    fun getTileAt(column: Int, row: Int): TileFrame? = grid.get(row, column)

    fun getTilesByColumnSpan(maximumColumnSpan: Int): Map<Int, List<VacantSpan>> {
        return grid.spansByRow(maximumColumnSpan)
    }


    fun findTile(tile: Tile): TileFrame? {
        return tiles.find {
            it.tile.isSameTile(tile)
        }
    }

    /**
     * Each direction may cost a full trial move.
     */
    fun getAllowedDirections(tile: TileFrame): List<Direction> {
        return Direction.values().filter {
            canStretchToward(tile, it)
        }
    }

    fun removeTile(tile: TileFrame) {
        grid.removeValue(tile)
    }


    open fun isWithinBounds(tile: TileFrame) =
        tile.column >= 0 && columns >= tile.column + tile.columnSpan &&
                tile.row >= 0 && rows >= tile.row + tile.rowSpan


    open fun setTiles(tiles: Collection<TileFrame>) {
        clearGrid()
        for (tile in tiles) {
            setTile(tile)
        }
        // Opens one row below the lowest tile, capped at rows: a lowest bottom edge of 3 on a
        // 10-row grid gives currentRow 4.
        currentRow = minOf(rows, visibleBottomRow + 1)
    }

    private fun clearGrid() {
        grid.clear()
    }

    /** Rows opened for editing: one below the lowest tile when tiles are set, advanced by addRow. */
    var currentRow = 0
        private set

    /** Bottom edge (row index) of the lowest tile. */
    val visibleBottomRow: Int
        get() = tiles.maxOfOrNull { it.row + it.rowSpan } ?: 0

    /** Opened rows below the lowest tile; more rows are opened only while some are. */
    val rowOffset: Int
        get() = currentRow - visibleBottomRow

    fun addRow() {
        // currentRow never goes above rows.
        if (currentRow < rows) currentRow++
    }

    /** The row boundary nearest to a fractional row position, within the grid. */
    fun rowAtPosition(position: Float): Int = Math.round(position).coerceIn(0, rows)

    /**
     * Clamps to 0..rows inclusive, so 12 on a 10-row grid gives 10.
     */
    fun rowAtIndex(index: Int): Int = index.coerceIn(0, rows)

    /** Puts the frame in, replacing the frame of the same tile and whatever covered its cells. */
    fun addFrame(frame: TileFrame) {
        // Removing by tile first clears the old frame even when the new area does not overlap it.
        findTile(frame.tile)?.let { removeTile(it) }
        // Frames overlapping the new area are dropped, not relocated as in tryMoveTile.
        grid.remove(frame.row, frame.column, frame.rowSpan, frame.columnSpan)
        setTile(frame)
    }

}
