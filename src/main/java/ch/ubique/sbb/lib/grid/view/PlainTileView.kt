/*
 * Inflates the destination tile layout into a ConstraintLayout with a fixed background colour
 * resource and has no binding method of its own. Drawing goes through an optional
 * RoundedCornerOutlineHelper. Window attach calls updateOutline, and each size change calls
 * updateSize and then reassigns outlineProvider.
 */
package ch.ubique.sbb.lib.grid.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import vellanix.binding.DestinationTileBinding
import app.tiles2.TileFrame
import tiles.RoundedCornerOutlineHelper

class PlainTileView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr), TileView {

    override var tileFrame: TileFrame? = null
    override var roundedCornerOutlineHelper: RoundedCornerOutlineHelper? = null

    private val binding = DestinationTileBinding.inflate(LayoutInflater.from(context), this)

    init {
        setBackgroundResource(ch.ubique.sbb.lib.R.color.tf2_white_or_charcoal)
    }

    override val foregroundView: View
        get() = binding.foreground

    // Without an outline helper the view draws normally; otherwise the helper wraps the drawing.
    override fun dispatchDraw(canvas: Canvas) {
        roundedCornerOutlineHelper?.drawRounded(canvas) { super.dispatchDraw(canvas) } ?: super.dispatchDraw(canvas)
    }

    override fun draw(canvas: Canvas) {
        roundedCornerOutlineHelper?.drawRounded(canvas) { super.draw(canvas) } ?: super.draw(canvas)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        updateOutline()
    }

    /**
     * super runs first, so the view already holds w and h. isInEditMode tells updateSize whether
     * the view is rendered by a layout editor, and outlineProvider is set after it on every
     * resize.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateSize(w, h, isInEditMode)
        outlineProvider = elevationProvider
    }
}
