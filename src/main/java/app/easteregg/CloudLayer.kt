/*
 * Animates the game's background clouds as a list of bitmap indexes with mutable positions, two of
 * them placed at random on construction. advance moves every cloud left in proportion to elapsed
 * time, drops clouds that have left the screen and at intervals may add one at the right edge.
 * draw paints the current positions, and release clears the list and recycles the bitmaps.
 */
package app.easteregg

import android.graphics.Canvas
import android.graphics.Point
import android.util.Pair
import app.ui.helpers.dpToPx
import ch.sbb.mobile.android.vnext.featureeasteregg.EasterEggView
import ch.sbb.mobile.android.vnext.featureeasteregg.R
import java.util.Random

internal class CloudLayer(
    view: EasterEggView,
    private val viewWidth: Int,
    private val random: Random
) {

    private val paint = view.bitmapPaint

    private val cloudWidth = 120.dpToPx(view.context).toInt()
    private val cloudBitmaps = arrayOf(
        view.loadBitmapByWidth(R.drawable.easter_egg_wolke1, cloudWidth),
        view.loadBitmapByWidth(R.drawable.easter_egg_wolke2, cloudWidth)
    )

    /**
     * Clouds sit in a band from 10% to 40% of the baseline height. rangeY must be positive,
     * because Random.nextInt rejects a zero bound.
     */
    private val minY = (view.baseLine * 0.1f).toInt()
    private val rangeY = (view.baseLine * 0.3f).toInt()

    private var lastFrameTime = -1L
    private var lastSpawnTime = -1L

    private val clouds = ArrayList<Pair<Int, Point>>().apply {
            val xOffset = (viewWidth * 0.1f).toInt()
            val xRange = (viewWidth * 0.9f).toInt()
            for (i in 0 until 2) {
                val cloudType = random.nextInt(cloudBitmaps.size)
                // The initial x lies between 10% and just under 100% of the view width.
                val point = Point(xOffset + random.nextInt(xRange), minY + random.nextInt(rangeY))
                add(Pair(cloudType, point))
            }
    }

    fun draw(canvas: Canvas)
    {
        for (cloud in clouds) {
            canvas.drawBitmap(cloudBitmaps[cloud.first], cloud.second.x.toFloat(), cloud.second.y.toFloat(), paint)
        }
    }

    fun release()
    {
        clouds.clear()
        for (bitmap in cloudBitmaps) {
            if (!bitmap.isRecycled) {
                bitmap.recycle()
            }
        }
    }

    fun advance(time: Long)
    {
        // The first call only records the time, so movement starts on the second call.
        if (lastFrameTime == -1L) {
            lastFrameTime = time
            lastSpawnTime = time
            return
        }

        val timePassed = time - lastFrameTime
        lastFrameTime = time

        // A cloud crosses one view width in 10000 time units. For example, 16 units on a 1000-wide
        // view gives 1.6, which truncates to 1 pixel, and very short steps can round down to 0.
        val moveClouds = ((timePassed / 10000f) * viewWidth).toInt()
        val iterator = clouds.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            next.second.x -= moveClouds
            // A cloud is removed only once it is fully past the left edge.
            if (next.second.x < -cloudWidth) {
                iterator.remove()
            }
        }

        // Each check restarts the 2500-unit interval whether or not a cloud spawns. A new cloud
        // then appears with a 20% chance, just off the right edge.
        if (time - lastSpawnTime > 2500) {
            lastSpawnTime = time
            if (random.nextFloat() < 0.2f) {
                val cloudType = random.nextInt(cloudBitmaps.size)
                val point = Point(viewWidth, minY + random.nextInt(rangeY))
                clouds.add(Pair(cloudType, point))
            }
        }
    }
}
