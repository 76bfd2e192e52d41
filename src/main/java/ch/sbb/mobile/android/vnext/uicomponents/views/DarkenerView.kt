package ch.sbb.mobile.android.vnext.uicomponents.views

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.animation.doOnEnd

/**
 * Covers a screen with a snapshot of its content (shifted by an offset) under a dark veil, while a
 * picker lies above it; the veil fades in and out.
 */
class DarkenerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var snapshot: Bitmap? = null
    private var snapshotOffset = 0f
    private val veilPaint = Paint().apply { color = Color.BLACK }
    private var animator: ValueAnimator? = null

    /** 0 shows the snapshot as it is, 1 the fully darkened veil. */
    var darkness = 0f
        private set

    init {
        visibility = GONE
    }

    fun setSnapshot(bitmap: Bitmap?, offsetY: Float) {
        snapshot = bitmap
        snapshotOffset = offsetY
        invalidate()
    }

    fun show(bitmap: Bitmap?, offsetY: Float) {
        setSnapshot(bitmap, offsetY)
        visibility = VISIBLE
    }

    fun hide() {
        animator?.cancel()
        darkness = 0f
        snapshot = null
        visibility = GONE
    }

    fun showAnimated() {
        visibility = VISIBLE
        animateDarkness(MAX_DARKNESS, null)
    }

    fun hideAnimated() {
        animateDarkness(0f) { visibility = GONE }
    }

    fun fadeIn() = showAnimated()

    fun fadeOut() = hideAnimated()

    private fun animateDarkness(target: Float, end: (() -> Unit)?) {
        // A fade cut off by the next one does not end: its end action (hiding the view) is dropped.
        animator?.removeAllListeners()
        animator?.cancel()
        animator = ValueAnimator.ofFloat(darkness, target).apply {
            duration = FADE_MILLIS
            addUpdateListener {
                darkness = it.animatedValue as Float
                invalidate()
            }
            if (end != null) doOnEnd { end() }
            start()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        snapshot?.let { canvas.drawBitmap(it, 0f, snapshotOffset, null) }
        veilPaint.alpha = (darkness * 255).toInt()
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), veilPaint)
    }

    private companion object {
        const val MAX_DARKNESS = 0.5f
        const val FADE_MILLIS = 250L
    }
}
