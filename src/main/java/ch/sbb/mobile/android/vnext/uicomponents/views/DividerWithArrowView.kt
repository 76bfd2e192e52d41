/*
 * Instead of a background, draws a line along the top edge and a filled triangle hanging from it
 * in the same colour; the view is just tall enough for the triangle.
 */
package ch.sbb.mobile.android.vnext.uicomponents.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import ch.sbb.mobile.android.vnext.uicomponents.R

/**
 * A divider whose line carries a small downward arrow at its start, pointing from one segment to
 * the next.
 */
class DividerWithArrowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : DividerView(context, attrs, defStyleAttr) {

    private val arrowSize = resources.getDimension(R.dimen.dp8)
    private val arrowStart = resources.getDimension(R.dimen.dp16)
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.cloud_or_anthracite)
        style = Paint.Style.FILL
    }
    private val arrowPath = Path()

    init {
        // DividerView's init has already run and may have set a background colour; clearing it
        // leaves only what onDraw paints.
        background = null
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The height spec is ignored, so a layout height has no effect here.
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), (arrowSize + 1).toInt())
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val lineHeight = resources.displayMetrics.density.coerceAtLeast(1f)
        canvas.drawRect(0f, 0f, width.toFloat(), lineHeight, linePaint)
        // With arrowSize a and arrowStart s, the base runs from s to s + 2a and the tip sits at s
        // + a, a pixels down. In right-to-left layouts the triangle is mirrored so that it ends s
        // from the right edge.
        val start = if (layoutDirection == LAYOUT_DIRECTION_RTL) width - arrowStart - 2 * arrowSize else arrowStart
        arrowPath.reset()
        arrowPath.moveTo(start, 0f)
        arrowPath.lineTo(start + 2 * arrowSize, 0f)
        arrowPath.lineTo(start + arrowSize, arrowSize)
        arrowPath.close()
        canvas.drawPath(arrowPath, linePaint)
    }
}
