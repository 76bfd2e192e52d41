/*
 * Animates the runner character. Eight running frames cycle while it is on the ground, and a ninth
 * frame is shown during a jump. jump() sets `running`, which here marks a jump in progress. update
 * then raises y along a decelerating curve for 300 ms, lowers it by the mirror of that curve for
 * another 300 ms, and returns to the ground and frame 0. Bounds are refreshed on every update for
 * collision tests, and draw paints the current frame at a fixed x.
 */
package app.easteregg

import android.graphics.Canvas
import android.graphics.Rect
import android.view.animation.DecelerateInterpolator
import ch.sbb.mobile.android.vnext.featureeasteregg.EasterEggView
import ch.sbb.mobile.android.vnext.featureeasteregg.R
import app.ui.helpers.dpToPx

class Player constructor(
    view: EasterEggView
) {

    private val interpolator = DecelerateInterpolator()
    private val paint = view.bitmapPaint
    private val width = 61.dpToPx(view.context).toInt()
    private val frames = arrayOf(
        view.loadBitmapByWidth(R.drawable.easter_egg_player1, width),
        view.loadBitmapByWidth(R.drawable.easter_egg_player2, width),
        view.loadBitmapByWidth(R.drawable.easter_egg_player3, width),
        view.loadBitmapByWidth(R.drawable.easter_egg_player4, width),
        view.loadBitmapByWidth(R.drawable.easter_egg_player5, width),
        view.loadBitmapByWidth(R.drawable.easter_egg_player6, width),
        view.loadBitmapByWidth(R.drawable.easter_egg_player7, width),
        view.loadBitmapByWidth(R.drawable.easter_egg_player8, width),
        view.loadBitmapByWidth(R.drawable.easter_egg_player_jump, width)
    )
    private var frameIndex = 0
    private val frameHeight = frames[0].height
    /**
     * The frame's bottom sits 5% of its height below baseLine.
     */
    private val groundY = (view.baseLine - 0.95f * frameHeight).toInt()
    /**
     * The jump peak is 1.2 frame heights above groundY.
     */
    private val jumpHeight = (frameHeight * 1.2f).toInt()
    private val x = (0.5 * width).toInt()
    private var y = groundY
    private var running = false
    private var jumpStartTime = -1L
    private var lastFrameTime = -1L
    /**
     * Holds width and frameHeight as right and bottom until the first update replaces it with real
     * coordinates.
     */
    private val bounds = Rect(x, y, width, frameHeight)

    fun recycle() {
        for (frame in frames){
            if (!frame.isRecycled) {
                frame.recycle()
            }
        }
    }

    fun update(time: Long) {
        val dt = time - lastFrameTime
        if (running) {
            if (jumpStartTime == -1L) {
                jumpStartTime = time
                frameIndex = frames.size - 1
            }
            // Measured in 300 ms units: 0–1 rises and 1–2 falls mirrored. For example, 450 ms
            // gives 1.5, which evaluates the curve at 0.5 (0.75 for the default factor), so y =
            // groundY − 0.75·jumpHeight.
            val jumpTime = (time - jumpStartTime) / 300f
            when {
                jumpTime < 1f -> y = (groundY - jumpHeight * interpolator.getInterpolation(jumpTime)).toInt()
                jumpTime < 2f -> y =
                    (groundY - jumpHeight * interpolator.getInterpolation(2f - jumpTime)).toInt()
                jumpTime >= 2f -> {
                    running = false
                    jumpStartTime = -1
                    y = groundY
                    frameIndex = 0
                }
            }
        } else {
            // Advances a frame every 86 ms or more. lastFrameTime changes only on this path, so
            // the first ground update after a jump advances immediately.
            if (dt > 85) {
                lastFrameTime = time
                frameIndex++
                if (frameIndex == frames.size - 1) {
                    frameIndex = 0
                }
            }
        }
        bounds.set(x, y, x + frames[frameIndex].width, y + frames[frameIndex].height)
    }

    fun draw(canvas: Canvas) {
        canvas.drawBitmap(frames[frameIndex], x.toFloat(), y.toFloat(), paint)
    }

    fun getBounds(): Rect {
        return bounds
    }

    fun getWidth(): Int {
        return width
    }

    fun jump() {
        running = true
    }

    companion object
}
