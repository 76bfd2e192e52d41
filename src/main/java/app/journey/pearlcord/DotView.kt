/*
 * Custom view that draws a filled dot inside a stroked ring, sized to the smaller of its two
 * dimensions and centred in its bounds.
 */
package app.journey.pearlcord

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import ch.sbb.mobile.android.vnext.uicomponents.R

/** The current position on a pearl cord: a filled red dot with a white ring. */
class DotView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {

    private val fill = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = ContextCompat.getColor(context, R.color.red) }
    private val ring = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.white)
        style = Paint.Style.STROKE
        // 2 dp converted to pixels through the display density, for example 4 px at density 2.
        strokeWidth = resources.displayMetrics.density * 2
    }

    override fun onDraw(canvas: Canvas) {
        val radius = minOf(width, height) / 2f
        // Skips drawing until the view has a positive size, as before its first layout.
        if (radius <= 0f) return
        // The fill is inset by the full stroke width and the ring by half of it, so the ring's
        // outer edge meets the bounds and its inner edge meets the fill. For example, a 20 px view
        // at density 2 has radius 10 and fill radius 6, with the ring centred at 8 and spanning 6
        // to 10.
        canvas.drawCircle(width / 2f, height / 2f, radius - ring.strokeWidth, fill)
        canvas.drawCircle(width / 2f, height / 2f, radius - ring.strokeWidth / 2f, ring)
    }
}
