/*
 * A FrameLayout with rounded corners and a stroke, using the same RoundedCornerView fields and
 * default methods as the other rounded layouts. It reads attributes and sets up the stroke at
 * construction. It rebuilds its paths and elevation outline whenever its size changes. It clips
 * its own drawing and its children's drawing separately through RoundedViewHelper.drawClipped.
 * applyRoundingMode lets callers change the stroke colour later.
 */
package ch.sbb.mobile.android.vnext.uicomponents.views.rounded

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.annotation.ColorInt

open class RoundFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes), RoundedCornerView {

    /**
     * Null until the attributes or updateRadii provide corner radii.
     */
    override var radii: FloatArray? = null

    override var strokeColor: Int = 0

    override var strokePaint: Paint? = null

    override var antiAliased = true

    override var viewBounds = RectF()

    override val clipPath = Path()

    override val outlinePath = Path()

    override val strokePath = Path()

    /**
     * Initial stroke width, which can be changed through the interface.
     */
    override var strokeWidth: Float = 2f

    override val clearPaint = createPaint(context)

    init {
        initAttributes(context, attrs, defStyleAttr, defStyleRes)
        initStroke(context)
    }

    /**
     * Changes only the stroke colour and triggers a redraw, through the interface's
     * setStrokeColorAndRedraw. It does not change the radii.
     */
    fun applyRoundingMode(@ColorInt strokeColor: Int) {
        setStrokeColorAndRedraw(strokeColor)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Paths are size-dependent, so they are recomputed here before the outline provider is
        // installed.
        updateBounds(w, h, isInEditMode)
        outlineProvider = elevationProvider
    }

    override fun draw(canvas: Canvas) {
        // True marks this pass as the view's own background and content, not the children.
        RoundedCornerView.RoundedViewHelper.drawClipped(this, canvas, true) { super.draw(canvas) }
    }

    override fun dispatchDraw(canvas: Canvas) {
        // False marks this pass as the children's drawing.
        RoundedCornerView.RoundedViewHelper.drawClipped(this, canvas, false) { super.dispatchDraw(canvas) }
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
        // Passes all radii unchanged to the interface default.
        return super.updateRadii(
            baseRadius,
            topLeftRadius,
            topRightRadius,
            bottomRightRadius,
            bottomLeftRadius
        )
    }

}
