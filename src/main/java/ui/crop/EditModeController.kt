/*
 * Declares the controller actions of the crop edit mode: setting a user tile's crop rectangle,
 * hiding or animating the location layout and tile grid, reporting finish or cancel, and logging
 * events.
 */
package ui.crop

import android.view.View
import app.tiles.store.TileLocation

// Controller interface for user actions
interface EditModeController {
    /**
     * The edge order here is top, bottom, left, right.
     */
    fun setCropRect(selectedTile: TileLocation.UserLocation, top: Int, bottom: Int, left: Int, right: Int)
    fun isAnimating(): Boolean
    fun resetState()
    fun clearSelection()
    fun logEvent(category: String, action: String)
    fun hideViews(selectedLocationLayout: View, tileGridView: View, parentView: View)
    fun onCropFinished()
    fun onCropCancelled()
    fun animateViews(selectedLocationLayout: View, tileGridView: View)
    fun showControls()
}
