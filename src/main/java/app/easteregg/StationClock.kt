/*
 * Draws an analogue clock centred horizontally at the top of the view. update turns a millisecond
 * timestamp into hand angles in degrees through a calendar in the default time zone. draw paints
 * the face, then the hour, minute and second hands in that order, each rotated about the face
 * centre. The hands therefore stack with the second hand on top. Each hand bitmap is drawn offset
 * by half the face's width and height from that centre.
 */
package app.easteregg

import android.graphics.Canvas
import ch.sbb.mobile.android.vnext.featureeasteregg.EasterEggView
import ch.sbb.mobile.android.vnext.featureeasteregg.R
import app.ui.helpers.dpToPx
import java.util.Calendar
import java.util.GregorianCalendar

class StationClock(
        view : EasterEggView,
        viewWidth: Int,
){
    /**
     * Reused for every update instead of allocating a calendar per frame.
     */
    private val calendar = GregorianCalendar()
    private val paint = view.bitmapPaint
    private val faceBitmap = view.loadBitmapByHeight(R.drawable.easter_egg_uhr_bg, 60.dpToPx(view.context).toInt())
    private val faceWidth = faceBitmap.width.toFloat()
    private val faceHeight = faceBitmap.height.toFloat()
    private val halfWidth = 0.5f * faceWidth
    private val halfHeight = 0.5f * faceHeight
    private val margin = 10.dpToPx(view.context)
    /**
     * The left edge that centres the face within viewWidth.
     */
    private val x = 0.5f * (viewWidth - faceWidth)
    private val centerX = x + halfWidth
    /**
     * The face centre sits one margin plus half the face height from the top.
     */
    private val centerY = margin + halfHeight
    private var hourAngle = 0f
    private var minuteAngle = 0f
    private var secondAngle = 0f
    /**
     * Hands are scaled to the face width in height, and recycle frees them along with the face.
     */
    private val minuteBitmap = view.loadBitmapByHeight(R.drawable.easter_egg_uhr_minuten, faceWidth.toInt())
    private val secondBitmap = view.loadBitmapByHeight(R.drawable.easter_egg_uhr_sekunden, faceWidth.toInt())
    private val hourBitmap = view.loadBitmapByHeight(R.drawable.easter_egg_uhr_stunden, faceWidth.toInt())


    fun draw(canvas: Canvas) {
        canvas.drawBitmap(faceBitmap, x, margin, paint)
        canvas.save()
        // The canvas origin moves to the face centre so that rotate turns the hand about that
        // point; save and restore keep each hand's transform separate.
        canvas.translate(centerX, centerY)
        canvas.rotate(hourAngle)
        canvas.drawBitmap(hourBitmap, -halfWidth, -halfHeight, paint)
        canvas.restore()
        canvas.save()
        canvas.translate(centerX, centerY)
        canvas.rotate(minuteAngle)
        canvas.drawBitmap(minuteBitmap, -halfWidth, -halfHeight, paint)
        canvas.restore()
        canvas.save()
        canvas.translate(centerX, centerY)
        canvas.rotate(secondAngle)
        canvas.drawBitmap(secondBitmap, -halfWidth, -halfHeight, paint)
        canvas.restore()
    }

    /**
     * After this, draw must not be called, because each bitmap is freed once and skipped if
     * already recycled.
     */
    fun recycle() {
        if (!faceBitmap.isRecycled) {
            faceBitmap.recycle()
        }
        if (!minuteBitmap.isRecycled) {
            minuteBitmap.recycle()
        }
        if (!hourBitmap.isRecycled) {
            hourBitmap.recycle()
        }
        if (!secondBitmap.isRecycled) {
            secondBitmap.recycle()
        }
    }

    fun update(time: Long) {
        calendar.timeInMillis = time
        // HOUR runs 0–11 at 30° per hour, with minute and second fractions added; for example,
        // 3:30:00 gives 3.5 × 30 = 105°.
        hourAngle = (calendar[Calendar.HOUR] + calendar[Calendar.MINUTE] / 60f + calendar[Calendar.SECOND] / 3600f) * 30
        // The minute hand jumps in whole minutes of 6° each; for example, minute 15 gives 90°.
        minuteAngle = 6 * calendar[Calendar.MINUTE].toFloat()
        // The second hand completes its turn in 58 seconds and then waits at the top
        secondAngle = minOf(360f, (calendar[Calendar.SECOND] + calendar[Calendar.MILLISECOND] / 1000f) / 58f * 360)
    }
}
