/*
 * Exercises TileGrid's move and resize rules and CompactGrid's step-by-step compaction on tiny
 * grids of one-cell tiles identified by name.
 */
package app.tiles2

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class TileGridTest {

    /**
     * Two tiles count as the same when their identifiers match, so a tile is recognised by its
     * name alone.
     */
    private class NamedTile(private val name: String) : Tile {
        override fun getIdentifier() = name
        override fun isSameTile(tile: Tile) = tile.getIdentifier() == name
    }

    private val a = NamedTile("a")
    private val b = NamedTile("b")

    /**
     * Reads a tile's cell as (column, row); throws if the tile is not on the grid.
     */
    private fun TileGrid.at(tile: Tile) = findTile(tile)!!.let { it.column to it.row }

    @Test
    fun movingOntoATileShiftsItToTheNearestFreeCell() {
        val grid = TileGrid(3, 3)
        grid.setTiles(listOf(TileFrame(a, 0, 0, 1, 1), TileFrame(b, 1, 0, 1, 1)))

        // Moving a onto b's cell (1, 0) pushes b right to (2, 0), the free cell beside it in row
        // 0.
        assertTrue(grid.moveTo(grid.findTile(a)!!, 1f, 0f))

        assertEquals(1 to 0, grid.at(a))
        assertEquals(2 to 0, grid.at(b))
    }

    @Test
    fun aMoveWithNoRoomForTheDisplacedTileLeavesTheGridAsItWas() {
        val grid = TileGrid(2, 1)
        grid.setTiles(listOf(TileFrame(a, 0, 0, 1, 1), TileFrame(b, 1, 0, 1, 1)))

        // Widening a to 2 by 1 fills the whole 2 by 1 grid and leaves b nowhere to go, so the call
        // returns false.
        assertFalse(grid.moveAndResize(grid.findTile(a)!!, 0f, 0f, 2f, 1f))

        assertEquals(0 to 0, grid.at(a))
        assertEquals(1 to 0, grid.at(b))
    }

    @Test
    fun compactingLetsTilesFallToTheBottom() {
        val grid = CompactGrid(1, 3)
        grid.setTiles(listOf(TileFrame(a, 0, 0, 1, 1)))

        // Each call drops a by one row, 0 to 1 and then 1 to 2; at the bottom row the third call
        // returns false.
        assertTrue(grid.compactOnce())
        assertTrue(grid.compactOnce())
        assertFalse(grid.compactOnce())
        assertEquals(0 to 2, grid.at(a))
    }
}
