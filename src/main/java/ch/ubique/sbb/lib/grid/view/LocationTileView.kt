/*
 * Shows a search location as a tile. bindLocation puts the location's name and label into the
 * title and subtitle and loads its image into the background. An optional
 * RoundedCornerOutlineHelper wraps both drawing passes, window attach calls updateOutline, and
 * each resize calls updateSize. Unlike the other tile views, no background colour resource is set
 * here.
 */
package ch.ubique.sbb.lib.grid.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import vellanix.binding.DynamicTileBinding
import app.tiles2.TileFrame
import app.evsalix.TileImageLoader
import app.tiles.locations.SearchLocation as TileLocation
import tiles.RoundedCornerOutlineHelper

class LocationTileView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr), TileView {

    override var tileFrame: TileFrame? = null
    override var roundedCornerOutlineHelper: RoundedCornerOutlineHelper? = null

    private val binding = DynamicTileBinding.inflate(LayoutInflater.from(context), this)

    /**
     * A non-empty label becomes the title and the name moves below it. For example, name "Bern"
     * with label "Home" shows "Home" over "Bern" with two title lines. With an empty label the
     * name is the title, the subtitle is cleared and three lines are allowed. An empty name with a
     * label also gets three lines and an empty subtitle.
     */
    fun bindLocation(location: TileLocation) {
        val title = location.name
        val subtitle = location.label
        binding.title.maxLines = if (title.isEmpty() || subtitle.isEmpty()) 3 else 2
        if (subtitle.isNotEmpty()) {
            binding.title.text = subtitle
            binding.subtitle.text = title
        } else {
            binding.title.text = title
            binding.subtitle.text = ""
        }
        TileImageLoader.load(location.imageType, location.imageName, binding.backgroundImage)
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

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateSize(w, h, isInEditMode)
        outlineProvider = elevationProvider
    }
}
