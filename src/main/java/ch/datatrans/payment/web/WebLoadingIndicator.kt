/*
 * Shows page-load progress on a 0–100 ProgressBar, driven by 0..1 fractions animated with value
 * animators. startIndeterminate fixes a base fraction. animateProgressTo then maps each target
 * into the range left above that base, so later calls keep moving toward full. The latest animator
 * is stored so reset and startIndeterminate can cancel it, and animateAlphaTo fades the bar in or
 * out.
 */
package ch.datatrans.payment.web

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import android.widget.ProgressBar
import animation.AnimationEndListener

class WebLoadingIndicator(context: Context, attrs: AttributeSet?) :
    ProgressBar(context, attrs) {

    companion object {
        private fun applyAlphaUpdate(indicator: WebLoadingIndicator, animator: ValueAnimator) {
            indicator.alpha = animator.animatedValue as Float
        }

        private fun applyProgressUpdate(indicator: WebLoadingIndicator, animator: ValueAnimator) {
            indicator.setProgress(animator.animatedValue as Float)
        }
    }

    // Remembers whether cancel() was called on it
    class CancellableAnimator : ValueAnimator() {
        var cancelled = false
        override fun cancel() {
            cancelled = true
            super.cancel()
        }
    }

    private var lastProgress: Float = 0f
    private var animator: ValueAnimator? = null

    init {
        max = 100
    }

    /**
     * Converts a 0..1 fraction to the integer scale set by max, truncating: 0.565 becomes 56.
     */
    private fun setProgress(progress: Float) {
        setProgress((progress * 100).toInt())
    }

    fun reset() {
        // The running animation is cancelled first so its update listener cannot overwrite the
        // zeroed progress and alpha.
        animator?.cancel()
        setProgress(0)
        alpha = 0f
    }

    fun animateAlphaTo(
        alpha: Float,
        duration: Long,
        interpolator: Interpolator,
        onEnd: () -> Unit
    ) {
        this.animator = CancellableAnimator().apply {
            setFloatValues(this@WebLoadingIndicator.alpha, alpha)
            addUpdateListener { applyAlphaUpdate(this@WebLoadingIndicator, it) }
            this.duration = duration
            this.interpolator = interpolator
            addListener(AnimationEndListener(this, onEnd))
            start()
        }
    }

    fun startIndeterminate() {
        alpha = 1f
        // A bar already at 100 restarts from zero; otherwise the new base is the current position,
        // so a restart does not jump backwards.
        lastProgress = (progress.toFloat() / 100f).let {
            animator?.cancel()
            if (it == 1f) 0f else it
        }
        setProgress(lastProgress)
        animateProgressTo(
            0.13f,
            1000,
            LinearInterpolator(),
            null
        ) // animates to a very low value within 1sec
    }

    fun animateProgressTo(
        progress: Float,
        duration: Long,
        interpolator: Interpolator,
        onEnd: (() -> Unit)?
    ) {
        val progressScaled = (this@WebLoadingIndicator.progress.toFloat() / 100f).let {
            it
        }
        // The target is a share of the range remaining above lastProgress: with lastProgress 0.5
        // and progress 0.13 the bar animates to 0.5 + 0.5 × 0.13 = 0.565.
        val interpolatedProgress = lastProgress + (1 - lastProgress) * progress
        this.animator = CancellableAnimator().apply {
            setFloatValues(progressScaled, interpolatedProgress)
            addUpdateListener { applyProgressUpdate(this@WebLoadingIndicator, it) }
            this.duration = duration
            this.interpolator = interpolator
            addListener(AnimationEndListener(this, onEnd))
            start()
        }
    }
}
