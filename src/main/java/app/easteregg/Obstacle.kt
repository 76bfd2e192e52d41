/*
 * Represents one obstacle that enters at the right edge and moves left by a full view width every
 * 1450 ms. Its bitmap is picked at random from the view's obstacle set, with the range growing
 * with level and with rare substitutions. After each update, bounds mirrors the position for hit
 * tests. compareTo orders obstacles by x, and shift moves one sideways by a given distance.
 */
package app.easteregg

import android.graphics.Canvas
import android.graphics.Rect
import ch.sbb.mobile.android.vnext.featureeasteregg.EasterEggView
import java.util.Calendar
import java.util.Date
import java.util.Random

class Obstacle(
    view: EasterEggView,
    viewWidth: Int,
    level: Int,
    random: Random
) : Comparable<Obstacle> {

    private val paint = view.bitmapPaint
    /**
     * Evaluated during construction, because width reads it. The index range is 0 up to min(level
     * + 3, size − 2) − 1; for example, level 0 gives 0–2. It needs size > 2 and level > −3 so that
     * the bound stays positive.
     */
    private val bitmap by lazy {
        val bitmaps = view.obstacleBitmaps!!
        var obstacle = random.nextInt(minOf(level + 3, bitmaps.size - 2))
        val calendar = Calendar.getInstance()
        calendar.time = Date()
        val month = calendar[Calendar.MONTH]
        // In December or January, index 6 becomes 10 when the roll is 61–99, which is 39 of 100
        // values.
        if ((month == Calendar.DECEMBER || month == Calendar.JANUARY) && obstacle == 6 && random.nextInt(100) > 60) {
            obstacle = 10
        }
        // Index 3 becomes 9 when the roll is 96–99, a 4% chance.
        if (obstacle == 3 && random.nextInt(100) > 95) {
            obstacle = 9
        }
        bitmaps[obstacle]
    }
    private val baseLine = view.baseLine
    private val width = bitmap.width
    private val speed = viewWidth
    private var x = viewWidth
    private val y = baseLine - bitmap.height
    /**
     * The first update measures dt from construction time, so the timestamps passed in must use
     * the same wall clock.
     */
    private var lastUpdateTime = System.currentTimeMillis()
    private val bounds = Rect(x, y, x + bitmap.width, y + bitmap.height)

    fun update(time: Long) {
        val dt = time - lastUpdateTime
        lastUpdateTime = time
        // For example, a dt of 29 ms with viewWidth 1000 moves the obstacle 20 px left.
        x -= (dt / 1450f * speed).toInt()
        bounds.set(x, y, x + bitmap.width, y + bitmap.height)
    }

    fun draw(canvas: Canvas) {
        canvas.drawBitmap(bitmap, x.toFloat(), y.toFloat(), paint)
    }

    override fun compareTo(other: Obstacle): Int {
        return x.compareTo(other.x)
    }

    fun getBounds(): Rect {
        return bounds
    }

    fun getWidth(): Int {
        return width
    }

    fun getX(): Int {
        return x
    }

    fun shift(distance: Int) {
        x += distance
    }

    companion object
}
