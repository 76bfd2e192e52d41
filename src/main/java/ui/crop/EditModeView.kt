/*
 * Declares display operations for the crop view: its maximum size, rotation, and crop bounds given
 * as three tile corners.
 */
package ui.crop

import app.tiles.store.TileLocation

// View interface for display operations
interface EditModeView {
    fun setMaxSize(width: Int, height: Int)
    fun resetRotation()
    fun setRotation(rotation: Int)
    fun rotateClockwise()
    fun setCropBounds(upperLeft: TileLocation, lowerRight: TileLocation, lowerLeft: TileLocation)
}
