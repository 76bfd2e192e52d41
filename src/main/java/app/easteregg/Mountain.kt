/*
 * Scrolls a mountain strip leftward by one view width every five seconds, drawing the bitmap twice
 * side by side so that the strip wraps.
 */
package app.easteregg

import android.graphics.Canvas
import ch.sbb.mobile.android.vnext.featureeasteregg.EasterEggView
import ch.sbb.mobile.android.vnext.featureeasteregg.R
import app.ui.helpers.dpToPx

class Mountain(
        view : EasterEggView,
        private val viewWidth: Int
){

    private val paint = view.bitmapPaint
    private val bitmap = view.loadBitmapByHeight(R.drawable.easter_egg_berge, 120.dpToPx(view.context).toInt())
    private val top = view.baseLine - bitmap.height
    private val bitmapWidth = bitmap.width
    private var scrollX = 0
    private var lastFrameTime = -1L

    fun update(frameTime: Long){
        // On the first call lastFrameTime is -1, so dt is roughly the whole timestamp; the wrap
        // check below then resets the offset to 0.
        val dt = frameTime - lastFrameTime
        lastFrameTime = frameTime

        // For example, a dt of 50 ms with viewWidth 1000 moves the strip 10 px.
        scrollX -= (dt / 5000f * viewWidth).toInt()
        if (scrollX < -bitmapWidth){
            // The second copy, drawn one bitmap width to the right, covers the gap left as the
            // first copy scrolls away.
            scrollX = 0
        }
    }

    fun draw(canvas: Canvas){
        canvas.drawBitmap(bitmap, scrollX.toFloat(), top.toFloat(), paint)
        canvas.drawBitmap(bitmap, (scrollX + bitmapWidth).toFloat(), top.toFloat(), paint)
    }

    fun recycle(){
        if (!bitmap.isRecycled) {
            bitmap.recycle()
        }
    }

    companion object
}
