/*
 * Tests TileFrameDiff and TileGrid.toTiles. TileFrameDiff compares an old and a new list of
 * TileFrame placements and splits them into changed pairs, removed old frames and added new
 * frames. TileGrid.toTiles fills the free cells of the grid with DefaultTile frames.
 */
package tiles

import app.tiles.DefaultTile
import app.tiles.UserTile
import app.tiles.store.TileLocation.UserLocation.StationLocation
import app.tiles2.TileFrame
import app.tiles2.TileGrid
import app.ui.support.toTiles
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class TileFrameDiffTest {

    /**
     * tile(2, "Work") differs from tile(2) only in its title.
     */
    private fun tile(id: Long, title: String? = null) = UserTile(StationLocation(id, "850700$id", "Station $id", title))

    @Test
    fun aMovedOrRetitledTileIsChangedANewOneAddedAMissingOneRemoved() {
        val old = listOf(TileFrame(tile(1), 0, 0, 1, 1), TileFrame(tile(2), 1, 0, 1, 1), TileFrame(tile(3), 2, 0, 1, 1))
        // Tile 1 moves from row 0 to row 1, tile 2 gets a title, and tile 4 takes the cell of tile
        // 3. That last case counts as one removal plus one addition, not as a change.
        val new = listOf(TileFrame(tile(1), 0, 1, 1, 1), TileFrame(tile(2, "Work"), 1, 0, 1, 1), TileFrame(tile(4), 2, 0, 1, 1))

        val diff = TileFrameDiff(old, new)

        assertEquals(listOf(old[0] to new[0], old[1] to new[1]), diff.changedPairs)
        assertEquals(listOf(old[2]), diff.removedFrames)
        assertEquals(listOf(new[2]), diff.addedFrames)
        // Frames rebuilt from the same values give an empty diff, so frames are compared by value,
        // not by identity.
        assertTrue(TileFrameDiff(old, old.map { TileFrame(it.tile, it.column, it.row, it.columnSpan, it.rowSpan) }).isEmpty())
    }

    @Test
    fun aSecondOldFrameOnAnAlreadyMatchedNewFrameIsRemoved() {
        val new = listOf(TileFrame(DefaultTile(), 0, 0, 2, 1))
        // The first old frame equals the new one exactly. The second lies on cell (1,0), which the
        // new two-wide frame already covers.
        val old = listOf(TileFrame(DefaultTile(), 0, 0, 2, 1), TileFrame(DefaultTile(), 1, 0, 1, 1))

        val diff = TileFrameDiff(old, new)

        // A frame that is matched and unchanged does not appear in changedPairs.
        assertEquals(emptyList<Pair<TileFrame, TileFrame>>(), diff.changedPairs)
        assertEquals(listOf(old[1]), diff.removedFrames)
    }

    @Test
    fun freeRowsOfTheGridAreOfferedAsPlusTilesTwoColumnsWide() {
        // The expected result uses columns 0 to 3 and rows 0 and 1. A three-wide tile in row 0
        // leaves only column 3 free there, which gives a one-wide plus tile at (3,0). The empty
        // row 1 is split into two-wide plus tiles at columns 0 and 2.
        val grid = TileGrid(4, 2)
        grid.setTiles(listOf(TileFrame(tile(1), 0, 0, 3, 1)))

        val plus = grid.toTiles().filter { it.tile is DefaultTile }
            .map { listOf(it.column, it.row, it.columnSpan) }.sortedBy { it[1] * 10 + it[0] }

        assertEquals(listOf(listOf(3, 0, 1), listOf(0, 1, 2), listOf(2, 1, 2)), plus)
    }
}
