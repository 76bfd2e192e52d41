/*
 * Draws an indeterminate progress animation. Six filled rectangles slide along a row and fade in
 * and out with their position, all seen through a camera rotated 79° about the Y axis. start
 * records the start time and begins a loop in run that invalidates the drawable and reschedules
 * itself about every 16 ms until stop unschedules it. draw works out each frame's phase from the
 * time since start. startTime also serves as the running flag: -1 means stopped.
 */
package app.ui.dots

import android.annotation.SuppressLint
import android.graphics.Camera
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.view.animation.AnimationUtils
import androidx.annotation.ColorInt

/**
 * Drawable animating a row of sliding, fading rectangles in perspective as an indeterminate progress.
 */
class WobbleIndeterminateDrawable(
    density: Float,
    @ColorInt blockColor: Int,
    scale: Float = 1f,
    private val paddingStart: Int = 0
) : Drawable(), Animatable, Runnable {

    /**
     * One 333 ms cycle moves the row by exactly one rectangle pitch (width + margin), so the
     * motion appears seamless.
     */
    private val duration: Long = 333
    private val width = 60f * density * scale
    private val height = 15f * density * scale
    private val margin = 7.5f * density * scale
    private val numberOfRects: Int = 6

    /**
     * At density 1 and scale 1 the pitch is 67.5, widthWithSpacing is 405 and widthWithoutSpacing
     * is 345.
     */
    private val widthWithSpacing = (width + margin) * numberOfRects
    private val widthWithoutSpacing = widthWithSpacing - width
    private val rotationAngle = 79f
    /**
     * Only 13% of the flat row width, e.g. 67.5 × 0.13 × 6 = 52.65, reported as 52 at density 1.
     * draw itself never reads this value.
     */
    private val intrinsicWidth = (((width + margin) * .13) * numberOfRects).toInt()

    private val paint: Paint =
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = blockColor
            style = Paint.Style.FILL
        }

    private var startTime = -1L

    @SuppressLint("CanvasSize")
    override fun draw(canvas: Canvas) {
        // A new Camera and Matrix are made for every frame. rotateY followed by getMatrix turns
        // the 3D rotation into a 2D perspective matrix.
        val matrix = Matrix()
        val camera = Camera()
        camera.rotateY(rotationAngle)
        camera.getMatrix(matrix)
        // preTranslate shifts the row before the perspective is applied, moving it left by half
        // its length less 1.66 rectangle widths. postTranslate then places the result at the
        // horizontal centre of the bounds plus paddingStart, and at the vertical middle of the
        // canvas.
        matrix.preTranslate(-(widthWithSpacing / 2) + (width * 1.66f), 0f)
        matrix.postTranslate(bounds.width() / 2f + paddingStart, canvas.height / 2f)
        // setMatrix replaces the canvas's current matrix rather than adding to it.
        canvas.setMatrix(matrix)
        val millisSinceStart = (AnimationUtils.currentAnimationTimeMillis() - startTime)
        // Example: 500 ms after start, 500 % 333 = 167, so percentage is about 0.50 and offset is
        // about 0. At the start of a cycle offset is +33.75, and it falls towards -33.75, so the
        // rectangles move left.
        val percentage = (millisSinceStart % duration).toFloat() / duration
        val offset: Float =
            0.5f.minus(percentage) * (width + margin)
        for (index in 0 until numberOfRects) {
            val positionX: Float = offset + index * (width + margin)

            // Fade in over the first third, fade out over the remaining part
            val percentage =
                0f.coerceAtLeast(
                    (1f - (positionX - widthWithoutSpacing * .33f) / (widthWithoutSpacing - widthWithoutSpacing * .33f))
                        .coerceAtMost((positionX) / (widthWithoutSpacing * .33f))
                )
            // Alpha is min(x / 0.33W, 1 − (x − 0.33W) / 0.67W), floored at 0, where W = 345. For
            // example, x = 57 gives about 0.5 (alpha 127), x = 114 gives the peak of 1, and x =
            // 345 or any x ≤ 0 gives 0.
            paint.alpha = (percentage * 255).toInt()

            canvas.drawRect(
                positionX,
                -(height / 2),
                positionX + width,
                height / 2,
                paint
            )
        }
    }

    override fun run() {
        // Each run schedules the next one, so the loop keeps going until stop removes the pending
        // callback.
        invalidateSelf()
        // Set at 60FPS (1000/60 = ~16MS)
        scheduleSelf(this, (AnimationUtils.currentAnimationTimeMillis() + 16))
    }

    override fun start() {
        // The guard stops a second start call from resetting the phase or starting a second
        // callback chain.
        if (!isRunning) {
            startTime = AnimationUtils.currentAnimationTimeMillis()
            run()
        }
    }

    override fun stop() {
        if (isRunning) {
            startTime = -1
            unscheduleSelf(this)
        }
    }

    /**
     * The height is truncated first and then multiplied, e.g. 15 × 4 = 60 px at density 1.
     */
    override fun getIntrinsicHeight(): Int = height.toInt() * 4

    override fun getIntrinsicWidth(): Int = intrinsicWidth

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    override fun isRunning(): Boolean = startTime != -1L

    /**
     * Both are ignored. draw overwrites paint.alpha for every rectangle anyway.
     */
    override fun setAlpha(alpha: Int) {
        // Do nothing here
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        // Do nothing here
    }
}
