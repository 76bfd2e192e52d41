/*
 * A ConstraintLayout with rounded corners and an optional stroke, built on the RoundedCornerView
 * interface. It holds the radii, paints and paths that the interface declares, and hands the work
 * to the interface's default methods. Construction reads the styled attributes and then sets up
 * the stroke. Each size change rebuilds the paths and installs elevationProvider as the outline.
 * Both draw and dispatchDraw run through RoundedViewHelper.drawClipped: true marks the view's own
 * drawing and false marks the children's.
 */
package ch.sbb.mobile.android.vnext.uicomponents.views.rounded

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

open class RoundConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes), RoundedCornerView {

    /**
     * Stays null until attributes or updateRadii supply corner radii.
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
     * Default stroke width before the attributes are applied.
     */
    override var strokeWidth: Float = 2f

    override val clearPaint = createPaint(context)

    init {
        initAttributes(context, attrs, defStyleAttr, defStyleRes)
        initStroke(context)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The clip, outline and stroke paths depend on size, so they are rebuilt for every new
        // width and height.
        updateBounds(w, h, isInEditMode)
        // Assigned after the paths are rebuilt, so the elevation outline follows the new bounds.
        outlineProvider = elevationProvider
    }

    override fun dispatchDraw(canvas: Canvas) {
        RoundedCornerView.RoundedViewHelper.drawClipped(this, canvas, false) { super.dispatchDraw(canvas) }
    }

    override fun draw(canvas: Canvas) {
        RoundedCornerView.RoundedViewHelper.drawClipped(this, canvas, true) { super.draw(canvas) }
    }

    override fun updateBounds(w: Int, h: Int, isInEditMode: Boolean) {
        // Passes straight to the interface's default path update.
        super.updatePaths(w, h, isInEditMode)
    }

    override fun updateRadii(
        baseRadius: Float,
        topLeftRadius: Float,
        topRightRadius: Float,
        bottomRightRadius: Float,
        bottomLeftRadius: Float
    ): FloatArray? {
        // Forwards all five radii unchanged to the RoundedCornerView default.
        return super.updateRadii(
            baseRadius,
            topLeftRadius,
            topRightRadius,
            bottomRightRadius,
            bottomLeftRadius
        )
    }
}
