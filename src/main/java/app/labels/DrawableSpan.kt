/*
 * An inline text span that draws a drawable with preset bounds, centred on the text's
 * ascent–descent band and moved by verticalOffset pixels. getSize copies the paint's font metrics
 * so the line height stays that of the text, and draw then places the drawable relative to the
 * baseline y.
 */
package app.labels

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.DynamicDrawableSpan

class DrawableSpan(private val drawable: Drawable, val verticalOffset: Int) : DynamicDrawableSpan() {

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int,
                      end: Int, x: Float, top: Int, y: Int,
                      bottom: Int, paint: Paint
    ) {
        val drawable = drawable
        canvas.save()
        // Center the drawable on the text's ascent/descent, then shift it by the offset
        val transY = y + (paint.fontMetricsInt.ascent + paint.fontMetricsInt.descent - drawable.bounds.height()) / 2 + verticalOffset
        // Example: with y=100, ascent=-40, descent=10, bounds height 20 and offset 0, transY = 100
        // + (-40 + 10 - 20) / 2 = 75. The drawable covers 75..95, centred at 85, which is the
        // middle of the text band 60..110.
        canvas.translate(x, transY.toFloat())
        drawable.draw(canvas)
        canvas.restore()
    }

    override fun getSize(paint: Paint, text: CharSequence?, start: Int,
                         end: Int, fontMetrics: Paint.FontMetricsInt?
    ): Int {
        val rect = drawable.bounds
        if (fontMetrics != null) {
            // Keep the paint's font metrics so the drawable does not change the line height
            paint.fontMetricsInt.also { drawableMetrics ->
                fontMetrics.ascent = drawableMetrics.ascent
                fontMetrics.descent = drawableMetrics.descent
                fontMetrics.top = drawableMetrics.top
                fontMetrics.bottom = drawableMetrics.bottom
            }

        }

        // The width is bounds.right, which equals the drawable's width only when bounds.left is 0.
        // The bounds must be set before layout.
        return rect.right
    }

    override fun getDrawable(): Drawable {
        return drawable
    }
}
