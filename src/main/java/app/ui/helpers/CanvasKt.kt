/*
 * Draws text, optionally over a background rectangle, or a bitmap followed by text, measuring into
 * the caller's scratch Rect, centring vertically on cy and shifting x to stay within given bounds.
 */
package app.ui.helpers

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.text.TextPaint
import android.text.TextUtils
import android.view.Gravity
import androidx.core.graphics.withSave

fun Canvas.drawTextWithBackground(
    paint: TextPaint,
    text: String,
    cx: Float,
    cy: Float,
    tempRect: Rect,
    leftBound: Float? = null,
    rightBound: Float? = null,
    gravity: Int = Gravity.CENTER,
    background: Paint? = null,
    backgroundInset: Float = 0f
) {
    paint.getTextBounds(text, 0, text.length, tempRect)
    var x = cx - tempRect.exactCenterX()
    // Centres the glyphs on cy: with ascent -20 and descent 5, the baseline is cy + 7.5.
    val y = cy - (paint.descent() + paint.ascent()) / 2

    when (gravity) {
        // Left clamp before right shift, so text wider than the bounds overflows the left bound.
        Gravity.START -> {
            if (leftBound != null && x < leftBound) x = leftBound
            if (rightBound != null) {
                if (x + tempRect.width() > rightBound) x -= x + tempRect.width() - rightBound
            }
        }
        // Right shift before left clamp, so overly wide text overflows the right bound instead.
        Gravity.END -> {
            if (rightBound != null) {
                if (x + tempRect.width() > rightBound) x -= x + tempRect.width() - rightBound
            }
            if (leftBound != null && x < leftBound) x = leftBound
        }
        else -> {
            // The left bound only applies when there is no right bound
            if (rightBound != null) {
                if (x + tempRect.width() > rightBound) x -= x + tempRect.width() - rightBound
            } else if (leftBound != null && x < leftBound) x = leftBound
        }
    }

    background?.let {
        val left = x - backgroundInset
        val top = y - tempRect.height() - backgroundInset
        val right = x + tempRect.width() + backgroundInset
        val bottom = y + backgroundInset
        drawRect(RectF(left, top, right, bottom), it)
    }

    drawText(text, x, y, paint)
}

fun Canvas.drawBitmapWithText(
    bitmapPaint: Paint,
    bitmap: Bitmap,
    bitmapY: Float,
    spacing: Float,
    paint: TextPaint,
    text: String,
    x: Float,
    cy: Float,
    tempRect: Rect,
    leftBound: Float,
    rightBound: Float
) {
    val offset = bitmap.width + spacing
    var actualText: CharSequence = text

    paint.getTextBounds(text, 0, text.length, tempRect)
    // Widens the measured width by bitmap and spacing so the bounds checks cover the whole row.
    tempRect.right += offset.toInt()

    var actualX = x
    val y = cy - (paint.descent() + paint.ascent()) / 2

    if (actualX < leftBound) actualX = leftBound
    if (actualX + tempRect.width() > rightBound) actualX -= actualX + tempRect.width() - rightBound
    // Still past the left bound means the row is wider than the bounds: bounds 0..100, offset 30
    // and text 90 give width 120, x 10 shifts to -10, so x is pinned to 0 and the text ellipsized
    // to 70.
    if (actualX < leftBound) {
        actualX = leftBound
        val availableForText = rightBound - leftBound - offset

        actualText = TextUtils.ellipsize(text, paint, availableForText, TextUtils.TruncateAt.END)
    }

    // The clip cuts off whatever still overflows; withSave restores the previous clip afterwards.
    withSave {
        clipRect(leftBound, 0f, rightBound, height.toFloat())

        drawBitmap(bitmap, actualX, bitmapY, bitmapPaint)
        drawText(actualText, 0, actualText.length, actualX + offset, y, paint)
    }
}
