/*
 * Shows one grid tile for the device location state. bindTileFrame reads the LocationStatus of the
 * bound tile and sets icon, text, alpha and the view's enabled state from it. Drawing of the
 * background and of the children both goes through the rounded-corner helper when one is set. The
 * outline is refreshed through updateOutline on attach, and through updateSize plus
 * elevationProvider on every size change.
 */
package ch.ubique.sbb.lib.grid.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.doOnLayout
import androidx.core.view.isVisible
import app.tiles.LocationStatusTile as LocationTile
import app.tiles.store.LocationStatus
import app.tiles2.TileFrame
import ch.ubique.sbb.lib.R
import tiles.RoundedCornerOutlineHelper
import vellanix.binding.LocationTileBinding

class LocationStatusTileView : ConstraintLayout, TileView {

    /**
     * Initialised after the super call and before the constructor body, so the children exist when
     * the background is set.
     */
    private val binding: LocationTileBinding =
            LocationTileBinding.inflate(LayoutInflater.from(context), this)

    /**
     * The shorter constructors chain to the three-argument one, so every path sets the background.
     */
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setBackgroundResource(R.color.tf2_white_or_charcoal)
    }

    override var tileFrame: TileFrame? = null
    override var roundedCornerOutlineHelper: RoundedCornerOutlineHelper? = null

    override fun dispatchDraw(canvas: Canvas) {
        // Clips the children to the rounded outline when a helper is set, and draws them unclipped
        // otherwise.
        roundedCornerOutlineHelper?.drawRounded(canvas) { super.dispatchDraw(canvas) } ?: super.dispatchDraw(canvas)
    }

    override fun draw(canvas: Canvas) {
        // The view's own background is clipped the same way as its children in dispatchDraw.
        roundedCornerOutlineHelper?.drawRounded(canvas) { super.draw(canvas) } ?: super.draw(canvas)
    }

    override fun bindTileFrame(tileFrame: TileFrame, overrideWidth: Int?, overrideHeight: Int?) {
        // The shared binding in super runs first; the status look is applied after it.
        super.bindTileFrame(tileFrame, overrideWidth, overrideHeight)


        // Assumes every tile bound to this view is a LocationTile; any other tile fails at this
        // cast.
        val locationStatus = (tileFrame.tile as LocationTile).locationStatus

        // Kotlin requires every branch below to assign all three before they are read.
        val text: Int
        val icon: Int
        val alpha: Float

        // Any status other than ENABLED disables the tile and dims it to 20% alpha; only the text
        // tells the two disabled cases apart.
        when (locationStatus) {
            LocationStatus.ENABLED -> {
                icon = R.drawable.tf2_ic_location
                text = R.string.tf2_grid_standort_enabled
                isEnabled = true
                alpha = 1f
            }
            LocationStatus.PERMISSION_MISSING -> {
                icon = R.drawable.tf2_ic_location_off
                text = R.string.tf2_grid_standort_permission_not_given
                isEnabled = false
                alpha = 0.2f
            }
            else -> {
                icon = R.drawable.tf2_ic_location_off
                text = R.string.tf2_grid_standort_disabled
                isEnabled = false
                alpha = 0.2f
            }
        }

        with(binding) {
            locationIcon.alpha = alpha
            locationIcon.setImageResource(icon)
            locationText.alpha = alpha
            locationText.setText(text)
            // Line count is known only after layout; the icon is hidden when the text wraps so the
            // wrapped text keeps its room.
            this@LocationStatusTileView.doOnLayout {
                // doOnLayout runs at once when the view is laid out with no layout pending,
                // otherwise after the next layout; one line or none shows the icon, two or more
                // hide it.
                locationIcon.isVisible = locationText.lineCount <= 1
            }
        }

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Refreshes the outline on attach, before or apart from any later size change.
        updateOutline()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Corner geometry depends on the current size, so it is rebuilt whenever the size changes.
        updateSize(w, h, this.isInEditMode)
        // Reset on each size change, after updateSize has used the new w and h.
        outlineProvider = elevationProvider
    }


    /**
     * TileView gets the binding's foreground child here.
     */
    override val foregroundView: View
        get() = binding.foreground

}
