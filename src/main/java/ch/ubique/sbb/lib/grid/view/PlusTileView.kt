/*
 * Inflates the plus layout into a tile with a theme background color, and marks itself with the
 * clickable plus id only when it sits in the bottom row, first column of its parent grid. The id
 * depends on both the bound frame and the parent, so it is worked out again after binding and
 * again on attach. Drawing goes through the shared rounded-corner helper, and size changes feed
 * that helper's bounds through TileView.updateSize.
 */
package ch.ubique.sbb.lib.grid.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import app.tiles2.TileFrame
import ch.ubique.sbb.lib.R
import tiles.RoundedCornerOutlineHelper

class PlusTileView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : FrameLayout(context, attrs, defStyleAttr), TileView {
    init {
        inflate(context, R.layout.tf2_view_plus_tile, this)
        setBackgroundResource(R.color.tf2_milk_or_charcoal)
    }

    private fun updateId() {
        val frame = tileFrame ?: return
        val parentView = parent ?: return
        // The parent is cast without a check, so it must be a GridLayout here. With rowCount 4, a
        // frame at row 3, column 0 gets the plus id, and every other cell gets NO_ID.
        id = if (frame.row == (parentView as GridLayout).rowCount - 1 && frame.column == 0) {
            R.id.tf2_clickable_plus_tile
        } else {
            View.NO_ID
        }
    }

    override var tileFrame: TileFrame? = null
    override var roundedCornerOutlineHelper: RoundedCornerOutlineHelper? = null

    override fun dispatchDraw(canvas: Canvas) {
        // With no helper set, the elvis branch draws the children unclipped.
        roundedCornerOutlineHelper?.drawRounded(canvas) {
            super.dispatchDraw(canvas)
        } ?: super.dispatchDraw(canvas)
    }

    override fun draw(canvas: Canvas) {
        roundedCornerOutlineHelper?.drawRounded(canvas) {
            super.draw(canvas)
        } ?: super.draw(canvas)
    }

    override fun bindTileFrame(
        frame: TileFrame,
        widthOverwrite: Int?,
        heightOverwrite: Int?
    ) {
        super.bindTileFrame(frame, widthOverwrite, heightOverwrite)
        // This runs after the frame is stored, so the id reflects the new position if the view is
        // already in a grid.
        updateId()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The parent is known from here on, so both the id and the outline can now be computed.
        updateId()
        updateOutline()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateSize(w, h, isInEditMode)
    }
}
