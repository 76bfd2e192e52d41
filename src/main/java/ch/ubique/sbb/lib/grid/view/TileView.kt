/*
 * Shared tile behaviour for grid views: it holds the bound frame and a rounded-corner helper, and
 * turns a frame into layout params, elevation and a corner outline. bindTileFrame stores the
 * frame, applies size overrides, resets translation and elevation, then rebuilds the outline.
 * updateOutline needs both a frame and a GridLayout parent and does nothing otherwise, so
 * implementers call it again on attach. Selected tiles get no outline provider, so they cast no
 * elevation shadow.
 */
package ch.ubique.sbb.lib.grid.view

import android.view.View
import android.view.ViewOutlineProvider
import app.tiles2.TileFrame
import app.ui.support.copyWithOverrides
import ch.ubique.sbb.lib.R
import tiles.RoundedCornerOutlineHelper

interface TileView {
    var tileFrame: TileFrame?
    val foregroundView: View?
        get() = null
    /**
     * This is rebuilt from the helper on each read, and is null until updateOutline has created a
     * helper.
     */
    val elevationProvider: ViewOutlineProvider?
        get() = roundedCornerOutlineHelper?.createOutlineProvider()

    var roundedCornerOutlineHelper: RoundedCornerOutlineHelper?

    fun bindTileFrame(
        frame: TileFrame,
        widthOverwrite: Int? = null,
        heightOverwrite: Int? = null
    ) {
        tileFrame = frame
        val thisView = (this as View)
        thisView.layoutParams = frame.copyWithOverrides(
            overrideWidth = widthOverwrite,
            overrideHeight = heightOverwrite
        )
        // Any leftover translation is cleared so the view sits exactly at the position its frame
        // gives.
        thisView.translationX = 0f
        thisView.translationY = 0f
        thisView.elevation = thisView.resources.getDimension(R.dimen.tf2_tile_elevation)
        updateOutline()
    }

    fun clearTileFrame() {
        // Only the frame reference is dropped; the layout params and the helper stay as they were.
        tileFrame = null
    }

    fun updateOutline() {
        val frame = tileFrame ?: return

        val thisView = (this as View)
        val parent = thisView.parent as? GridLayout ?: return

        // The corners to round depend on where the frame lies relative to the grid's row and
        // column counts.
        val outlineCorners = RoundedCornerOutlineHelper.cornersForTileFrame(
            tileFrame = frame,
            numberOfRows = parent.rowCount,
            numberOfColumns = parent.columnCount
        )
        // A new helper is created on every call and replaces the previous one.
        roundedCornerOutlineHelper =
            RoundedCornerOutlineHelper(thisView, outlineCorners)
        if (thisView.isSelected) {
            thisView.outlineProvider = null
        } else {
            thisView.outlineProvider = elevationProvider
        }
    }

    fun updateSize(width: Int, height: Int, isInEditMode: Boolean) {
        // This does nothing until updateOutline has created a helper.
        roundedCornerOutlineHelper?.updateBounds(width, height, isInEditMode)
    }
}
