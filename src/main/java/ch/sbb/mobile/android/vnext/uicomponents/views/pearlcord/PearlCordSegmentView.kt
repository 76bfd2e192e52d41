/*
 * Draws one piece of a journey line: setOptions sets colour and dashing, setOrientation the axis,
 * and both invalidate. onDraw reserves the start and end pearl sizes at the two ends of the axis,
 * draws the line between them and a filled circle centred in each reserved span; with no options
 * set it draws nothing.
 */
package ch.sbb.mobile.android.vnext.uicomponents.views.pearlcord

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import app.journey.pearlcord.PearlCordSegmentOptions
import app.journey.pearlcord.PearlCordSegmentOptions.Pearl
import ch.sbb.mobile.android.vnext.uicomponents.R

/**
 * One segment of a pearl cord: a line along the view (horizontal in the connection rows, vertical
 * beside the stop lists) with the pearls its options ask for at its start and end.
 */
class PearlCordSegmentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {

    private val pearlSizeLarge = resources.getDimension(R.dimen.pearl_size_large)
    private val pearlSizeSmall = resources.getDimension(R.dimen.pearl_size_small)
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        // Stroke width is 2 dp in pixels.
        strokeWidth = resources.displayMetrics.density * 2
        style = Paint.Style.STROKE
    }
    private val pearlPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }

    var isHorizontal: Boolean = true
        private set
    var options: PearlCordSegmentOptions? = null
        private set

    fun setOrientation(horizontal: Boolean) {
        isHorizontal = horizontal
        invalidate()
    }

    fun setOptions(options: PearlCordSegmentOptions) {
        this.options = options
        // Cancelled is checked first, so a segment flagged both cancelled and outside is red.
        val color = when {
            options.cancelled -> R.color.red
            options.outside -> R.color.metal_or_smoke
            else -> R.color.black_or_white
        }
        linePaint.color = ContextCompat.getColor(context, color)
        pearlPaint.color = linePaint.color
        // Dash and gap are each half the small pearl; null clears an earlier dash, since the same
        // Paint is reused by each setOptions call.
        linePaint.pathEffect = if (options.dashed) DashPathEffect(floatArrayOf(pearlSizeSmall / 2, pearlSizeSmall / 2), 0f) else null
        invalidate()
    }

    private fun pearlSize(pearl: Pearl) = when (pearl) {
        Pearl.NONE -> 0f
        Pearl.SMALL -> pearlSizeSmall
        Pearl.LARGE -> pearlSizeLarge
    }

    override fun onDraw(canvas: Canvas) {
        val options = options ?: return
        // Example, horizontal, width 100, start pearl 8, end pearl 16: the line runs from 8 to 84
        // at half height, with circles of radius 4 at 4 and radius 8 at 92.
        val length = (if (isHorizontal) width else height).toFloat()
        val cross = (if (isHorizontal) height else width) / 2f
        val start = pearlSize(options.startPearl)
        val end = pearlSize(options.endPearl)
        fun point(along: Float) = if (isHorizontal) along to cross else cross to along
        val (x0, y0) = point(start)
        val (x1, y1) = point(length - end)
        // No line when the pearls fill the length.
        if (length - end > start) canvas.drawLine(x0, y0, x1, y1, linePaint)
        if (start > 0f) point(start / 2).let { (x, y) -> canvas.drawCircle(x, y, start / 2, pearlPaint) }
        if (end > 0f) point(length - end / 2).let { (x, y) -> canvas.drawCircle(x, y, end / 2, pearlPaint) }
    }
}
