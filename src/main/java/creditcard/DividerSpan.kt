/*
 * Draws its text followed by dividerSymbol, centred in a gap of padding extra width.
 */
package creditcard

import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ReplacementSpan
import kotlin.math.roundToInt

class DividerSpan(
    private val padding: Int = 15,
    private val dividerSymbol: String = ""
) :
    ReplacementSpan() {
    override fun getSize(
        paint: Paint,
        text: CharSequence,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        // Reports the text width plus padding, so layout reserves the gap that draw fills.
        return paint.measureText(text, start, end).plus(padding).roundToInt()
    }

    override fun draw(
        canvas: Canvas,
        text: CharSequence,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        canvas.drawText(text, start, end, x, y.toFloat(), paint)
        // With padding 15 and a symbol 5 pixels wide, the symbol starts 5 pixels after the text,
        // leaving 5 on each side.
        val spaceOffset = (padding - paint.measureText(dividerSymbol)) / 2
        canvas.drawText(
            dividerSymbol,
            x + (paint.measureText(text, start, end) + spaceOffset),
            y.toFloat(),
            paint
        )
    }
}
