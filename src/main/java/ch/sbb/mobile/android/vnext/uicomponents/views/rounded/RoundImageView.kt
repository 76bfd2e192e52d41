/*
 * An image view clipped to rounded corners through RoundedCornerView. If the XML sets no rounding,
 * it falls back to a radius of half its width. When no background is given, it gets a default
 * colour background. initAttributes reports whether rounding came from attributes, and
 * onSizeChanged uses that flag to decide whether to replace the radii on every resize. Only draw
 * is wrapped, because an image view has no children to clip.
 */
package ch.sbb.mobile.android.vnext.uicomponents.views.rounded

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import ch.sbb.mobile.android.vnext.uicomponents.R

open class RoundImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr), RoundedCornerView {

    /**
     * Corner radii; when rounding is not configured, onSizeChanged sets them on every resize.
     */
    override var radii: FloatArray? = null
    override var strokeColor: Int = 0
    override var strokePaint: Paint? = null
    override var antiAliased = true
    override var viewBounds = RectF()
    override val clipPath = Path()
    override val outlinePath = Path()
    override val strokePath = Path()
    override var strokeWidth: Float = 2f
    /**
     * Paint created from the context once, at construction.
     */
    override val clearPaint = createPaint(context)

    /**
     * Result of initAttributes, fixed after construction; false means onSizeChanged computes the
     * radii itself.
     */
    private val roundingEnabled: Boolean

    init {
        // Provide a default background if none provided
        if (background == null) {
            setBackgroundResource(R.color.milk_or_black)
        }
        // This constructor takes no style resource, so 0 is passed as defStyleRes.
        roundingEnabled = initAttributes(context, attrs, defStyleAttr, 0)
        initStroke(context)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (!roundingEnabled) {
            // enable oval clipping by default if clipping was not set in xml.
            radii = updateRadii(baseRadius = w / 2f)
        }
        // Runs after any radius change, so the rebuilt paths use the new radii.
        updateBounds(w, h, isInEditMode)
        outlineProvider = elevationProvider
    }

    override fun draw(canvas: Canvas) {
        // True marks this pass as the view's own drawing.
        RoundedCornerView.RoundedViewHelper.drawClipped(this, canvas, true) { super.draw(canvas) }
    }

    override fun updateBounds(w: Int, h: Int, isInEditMode: Boolean) {
        super.updatePaths(w, h, isInEditMode)
    }

    override fun updateRadii(
        baseRadius: Float,
        topLeftRadius: Float,
        topRightRadius: Float,
        bottomRightRadius: Float,
        bottomLeftRadius: Float
    ): FloatArray? {
        // Passes the radii unchanged to the RoundedCornerView default.
        return super.updateRadii(
            baseRadius, topLeftRadius, topRightRadius, bottomRightRadius,
            bottomLeftRadius
        )
    }
}
