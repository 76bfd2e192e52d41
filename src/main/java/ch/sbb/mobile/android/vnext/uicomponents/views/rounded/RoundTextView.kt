/*
 * Clips a text view's background and text to rounded corners, with an optional edge stroke, by
 * passing every step to RoundedCornerView.RoundedViewHelper. Construction reads the attributes and
 * then builds the stroke paint. Each resize rebuilds the paths and the shadow outline, and draw
 * runs inside the clipped pass.
 */
package ch.sbb.mobile.android.vnext.uicomponents.views.rounded

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.ViewOutlineProvider
import androidx.appcompat.widget.AppCompatTextView

open class RoundTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatTextView(context, attrs, defStyleAttr), RoundedCornerView {

    override var radii: FloatArray? = null
    override var strokePaint: Paint? = null
    override var strokeColor: Int = 0
    override var antiAliased: Boolean = true
    override var viewBounds: RectF = RectF()
    override var clipPath: Path = Path()
    override val outlinePath: Path = Path()
    override var clearPaint: Paint = createClearPaint(context)
    override var strokePath: Path = Path()
    override var strokeWidth: Float = 2f

    init {
        // A default background is set only when none came from the XML or style; an existing one
        // is kept.
        if (background == null) {
            setBackgroundResource(ch.sbb.mobile.android.vnext.uicomponents.R.color.milk_or_black)
        }
        // readAttributes must run before initStroke, which builds the paint from the strokeColor
        // and strokeWidth read here; defStyleRes is 0 because this constructor takes none.
        readAttributes(context, attrs, defStyleAttr, 0)
        initStroke(context)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateBounds(w, h, isInEditMode)
        // A new provider is needed after each resize because the provider keeps the viewBounds
        // object it was given, and updateBounds replaces viewBounds with a new RectF.
        outlineProvider = elevationProvider
    }

    override fun draw(canvas: Canvas) {
        // draw is wrapped rather than dispatchDraw, so the background is clipped together with the
        // text and the stroke is painted over both.
        drawClipped(canvas, true) { super.draw(canvas) }
    }

    open fun drawClipped(canvas: Canvas, withStroke: Boolean, drawContent: () -> Unit) {
        RoundedCornerView.RoundedViewHelper.drawClipped(this, canvas, withStroke, drawContent)
    }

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
    ): FloatArray? =
        RoundedCornerView.RoundedViewHelper.updateRadii(this, radius, topLeft, topRight, bottomRight, bottomLeft)

    open val elevationProvider: ViewOutlineProvider
        get() = RoundedCornerView.RoundedViewHelper.createOutlineProvider(this)

    override fun initStroke(context: Context) {
        RoundedCornerView.RoundedViewHelper.initStroke(this, context)
    }

    open fun readAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int): Boolean =
        RoundedCornerView.RoundedViewHelper.readAttributes(this, context, attrs, defStyleAttr, defStyleRes)
}
