package ch.sbb.mobile.android.vnext.uicomponents.views.rounded

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.ViewOutlineProvider
import android.widget.LinearLayout

/**
 * Applies rounded corners, optionally anti aliased and with a stroke, around a [LinearLayout].
 *
 * Supported attrs:
 *
 * [antiAliased] (default true) enabling anti aliasing to get smooth edges around the rounded corners
 * [android:strokeWidth] (default 2) specifies stroke width of outline path
 * [android:strokeColor] (default none) specifies the stroke color of the outline path
 * [android:radius] (default dp16) specifies the radius of all corners
 * [android:topLeftRadius] specifies the radius on top left corner
 * [android:topRightRadius] specifies the radius on top right corner
 * [android:bottomRightRadius] specifies the radius on bottom right corner
 * [android:bottomLeftRadius] specifies the radius on bottom left corner
 */
open class RoundLinearLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr, defStyleRes), RoundedCornerView {
    override var radii: FloatArray? = null
    override var strokePaint: Paint? = null
    override var strokeColor: Int = 0
    override var antiAliased: Boolean = true
    override var viewBounds: RectF = RectF()
    override val clipPath: Path = Path()
    override val outlinePath: Path = Path()
    override val strokePath: Path = Path()
    override var strokeWidth: Float = 2f
    /**
     * Runs during construction, before init, through an open call, so overrides see a partly built
     * subclass.
     */
    override val clearPaint: Paint = createClearPaint(context)

    init {
        // Attributes must be read before initStroke, since the stroke depends on the color and
        // width read here.
        readAttributes(context, attrs, defStyleAttr, defStyleRes)
        initStroke(context)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Paths depend on the size, so they are rebuilt on every resize.
        updateBounds(w, h, isInEditMode)
        // A new provider is assigned because the old one holds the previous bounds.
        outlineProvider = elevationProvider
    }

    open fun drawClipped(canvas: Canvas, withStroke: Boolean, drawContent: () -> Unit) {
        RoundedCornerView.RoundedViewHelper.drawClipped(this, canvas, withStroke, drawContent)
    }

    override fun dispatchDraw(canvas: Canvas) {
        // Children are clipped without the stroke; the stroke is drawn once in draw() so it lies
        // over the children.
        drawClipped(canvas, withStroke = false) { super.dispatchDraw(canvas) }
    }

    override fun draw(canvas: Canvas) {
        // draw() calls dispatchDraw inside this one, so children pass through two nested clips.
        drawClipped(canvas, withStroke = true) { super.draw(canvas) }
    }

    // Update paths
    override fun updateBounds(width: Int, height: Int, editorMode: Boolean) {
        RoundedCornerView.RoundedViewHelper.updatePaths(this, width, height, editorMode)
    }

    open fun createClearPaint(context: Context): Paint =
        RoundedCornerView.RoundedViewHelper.createClearPaint(this, context)

    override fun updateRadii(
        radius: Float,
        topLeft: Float,
        topRight: Float,
        bottomRight: Float,
        bottomLeft: Float
    ): FloatArray? {
        return RoundedCornerView.RoundedViewHelper.updateRadii(this, radius, topLeft, topRight, bottomRight, bottomLeft)
    }

    open val elevationProvider: ViewOutlineProvider
        get() = RoundedCornerView.RoundedViewHelper.createOutlineProvider(this)

    override fun initStroke(context: Context) {
        RoundedCornerView.RoundedViewHelper.initStroke(this, context)
    }

    open fun readAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int): Boolean {
        return RoundedCornerView.RoundedViewHelper.readAttributes(this, context, attrs, defStyleAttr, defStyleRes)
    }
}
