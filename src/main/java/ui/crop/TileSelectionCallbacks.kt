/*
 * Declares callbacks used while a tile is selected for cropping, such as progress, title, colors,
 * aspect ratio, listener, margins and reset.
 */
package ui.crop

import app.tiles.store.TileLocation

// Callback interface for tile selection operations
interface TileSelectionCallbacks {
    fun showProgress()
    fun getTitle(): String
    fun getColors(): UcropColors
    fun setAspectRatio(tile: TileLocation.UserLocation)
    fun addCropListener(tile: TileLocation.UserLocation)
    /**
     * The margin order here is left, top, right, bottom.
     */
    fun setCropMargins(left: Int, top: Int, right: Int, bottom: Int)
    fun resetCrop()
}
