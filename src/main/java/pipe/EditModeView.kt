/*
 * Carries the grid fragment's reports to its host: view recreation, tile connections, location
 * requests, grid size changes and requests for edit mode.
 */
package pipe

import app.tiles.store.TileLocation

/**
 * The screen that hosts the touch timetable grid: the grid fragment reports to it what the user
 * did on the tiles and asks it for the edit mode.
 */
interface EditModeView {
    /** The grid's view was (re)created: the host binds its header views to it again. */
    fun resetView()

    /** Tiles were connected by a drag: departure to destination, optionally through a via tile. */
    fun connectTiles(departureTileModel: TileLocation, targetTileModel: TileLocation, viaTileModel: TileLocation?)

    /** A location tile without a usable location was tapped. */
    fun onLocationRequested()

    /**
     * Asks the host to lay the grid out with this many rows and columns.
     */
    fun updateGrid(rows: Int, columns: Int)

    /**
     * Only the row count is passed when edit mode opens.
     */
    fun showEditMode(rows: Int)
}
