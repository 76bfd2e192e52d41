/*
 * Lets the grid's host and the edit screen drive the touch timetable grid: binding views, updating
 * tiles after edits and opening or closing edit mode.
 */
package pipe

import android.view.View
import app.tiles.store.TileLocation

/**
 * The touch timetable grid fragment as its host and the edit screen drive it.
 */
interface EditModeController {
    /**
     * The host calls this again each time the grid's view is recreated, so the header views are
     * always bound to the current view.
     */
    fun bindHeaderViews(ubiqueLogo: View, openEditMode: View)

    /** Closes the edit mode when it is open; true when it was. */
    fun isEditModeOpen(): Boolean

    fun updateLocationStatus()

    fun updateTileTitle(title: String, subTitle: String)

    fun refreshUserTiles()

    fun onTileCommitted(model: TileLocation.UserLocation, primaryTextViewColor: Int, secondaryTextViewColor: Int, backgroundColor: Int, transportType: Int)

    fun onTileDeleted()

    fun resetSelectedTileImage()

    fun openImagePicker()

    fun bindActionViews(addPicture: View, editTitle: View, deleteTile: View)
}
