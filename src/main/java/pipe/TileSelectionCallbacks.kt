/*
 * Lists the tile actions that the edit grid hands to its host, plus the FileProvider authority and
 * crop colors the host supplies for tile images.
 */
package pipe

import app.tiles.store.TileLocation
import ui.crop.UcropColors

/**
 * The screen that hosts the touch timetable's edit grid: the edit grid hands it the tile actions
 * that need dialogs or the host's resources.
 */
interface TileSelectionCallbacks {
    /** The edit grid's view is being set up. */
    fun prepare()

    /**
     * Deleting and editing titles apply only to user tiles, the TileLocation.UserLocation subtype.
     */
    fun deleteTile(tile: TileLocation.UserLocation)

    fun onEditTitle(tile: TileLocation.UserLocation)

    /** The selected tile already has an image: the host offers to change or remove it. */
    fun onAddPicture()

    /** A free ("+") slot was tapped: the host lets the user pick the place for it. */
    fun addTile(column: Int, row: Int, rowSpan: Int, columnSpan: Int)

    /** Authority of the FileProvider the camera writes the tile image through. */
    val imageCaptureProvider: String

    /**
     * These are the colors the host supplies for the image crop screen.
     */
    val colorPalette: UcropColors
}
