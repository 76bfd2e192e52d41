/*
 * A frame layout whose height is animated between a measured expanded height and a
 * subclass-supplied collapsed height. The first measure pass, and any pass after resetMeasurement,
 * measures the content at its natural size to learn both heights and any extra height. Later
 * passes force the measured size to currentHeight plus additionalHeight. expand, collapse and
 * offsetHeight change currentHeight through setCollapsibleViewHeight, which clamps the value to
 * the range, updates the layout params and reports a 0..1 fraction to the subclass through
 * onHeightFractionChanged.
 */
package ch.sbb.mobile.android.vnext.uicomponents.views.rounded

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import kotlin.math.abs

abstract class CollapsibleFrameLayout : RoundFrameLayout {

    fun interface OnHeightChangedListener {
        fun onHeightChanged(height: Int, animated: Boolean)
    }

    fun interface OnMinHeightChangedListener {
        fun onMinHeightChanged(height: Int)
    }

    fun interface OnMaxHeightChangedListener {
        fun onMaxHeightChanged(height: Int)
    }

    var onHeightChangedListener: OnHeightChangedListener? = null

    var onMinHeightChangedListener: OnMinHeightChangedListener? = null

    var onMaxHeightChangedListener: OnMaxHeightChangedListener? = null

    /**
     * Stays -1 until the first measure pass. The listener runs before the field is assigned, so
     * reading expandedHeight inside the listener still gives the previous value. The same holds
     * for collapsedHeight below.
     */
    var expandedHeight = -1
        private set(value) {
            if (value != field) {
                onMaxHeightChangedListener?.onMaxHeightChanged(value)
                field = value
            }
        }
    var collapsedHeight = -1
        private set(value) {
            if (value != field) {
                onMinHeightChangedListener?.onMinHeightChanged(value)
                field = value
            }
        }
    /**
     * Extra height added to currentHeight in the final height spec. It comes from
     * measureAdditionalHeight, which returns 0 unless a subclass overrides it.
     */
    var additionalHeight = -1
        private set

    /**
     * Height of the collapsible part between collapsedHeight and expandedHeight. It is -1 until
     * measured, and it is kept across a re-measure only while both bounds stay the same.
     */
    private var currentHeight = -1

    /**
     * When true, the next onMeasure measures the content freely and recomputes the bounds.
     * resetMeasurement sets it again.
     */
    private var needsInitialMeasure = true
    /**
     * Defaults to the layout itself. In that case the free measure goes through super.onMeasure
     * instead of a child's measure call.
     */
    protected open var collapsibleView: View = this
    protected abstract fun onHeightFractionChanged(heightFraction: Float)

    protected open fun measureExpandedHeight(): Int {
        return collapsibleView.measuredHeight
    }

    protected abstract fun measureCollapsedHeight(): Int

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        super(context, attrs, defStyleAttr)

    protected open fun onPreMeasure() {
        onHeightFractionChanged(1f)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // onPreMeasure reports a fraction of 1 first, so the content is measured in its expanded
        // state before its natural height is read.
        val expandedMeasureSpec = if (needsInitialMeasure) {
            onPreMeasure()
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        } else {
            MeasureSpec.makeMeasureSpec(expandedHeight + additionalHeight, MeasureSpec.EXACTLY)
        }
        if (collapsibleView == this) {
            super.onMeasure(widthMeasureSpec, expandedMeasureSpec)
        } else {
            collapsibleView.measure(widthMeasureSpec, expandedMeasureSpec)
        }

        if (needsInitialMeasure) {
            val updatedExpandedHeight = measureExpandedHeight()
            val updatedCollapsedHeight = measureCollapsedHeight()
            val updatedAdditionalHeight = measureAdditionalHeight()
            // Example: bounds 40..200, unchanged after a reset, with currentHeight 120; the layout
            // stays at 120. If either bound changed, the layout jumps to the new expanded height.
            currentHeight = if (expandedHeight == updatedExpandedHeight &&
                collapsedHeight == updatedCollapsedHeight &&
                currentHeight != -1
            ) {
                currentHeight
            } else {
                updatedExpandedHeight
            }
            expandedHeight = updatedExpandedHeight
            collapsedHeight = updatedCollapsedHeight

            additionalHeight = updatedAdditionalHeight

            needsInitialMeasure = false

            // Example: (120 - 40) / (200 - 40) = 0.5. When expanded equals collapsed and
            // currentHeight equals both, the result is 0/0 = NaN.
            val currentHeightFraction = (currentHeight - collapsedHeight).toFloat() / (expandedHeight - collapsedHeight)
            // onHeightFractionChanged if height fraction is NaN will set to 1f
            onHeightFractionChanged(if (currentHeightFraction.isNaN()) 1f else currentHeightFraction)
        }

        // EXACTLY pins the final size, so the layout's own height is always currentHeight +
        // additionalHeight, whatever the children ask for.
        val finalHeightMeasureSpec = MeasureSpec.makeMeasureSpec(currentHeight + additionalHeight, MeasureSpec.EXACTLY)

        super.onMeasure(widthMeasureSpec, finalHeightMeasureSpec)
    }

    private fun setCollapsibleViewHeight(animatedValue: Int) {
        // coerceIn throws if collapsedHeight is greater than expandedHeight, so subclasses must
        // return a collapsed height no larger than the expanded one.
        currentHeight = animatedValue.coerceIn(collapsedHeight, expandedHeight)
        collapsibleView.layoutParams.height = currentHeight
        // Assigning the params back triggers a new layout pass so that the changed height takes
        // effect.
        collapsibleView.layoutParams = collapsibleView.layoutParams

        val currentHeightFraction = (currentHeight - collapsedHeight).toFloat() / (expandedHeight - collapsedHeight)
        // onHeightFractionChanged if height fraction is NaN will set to 1f
        onHeightFractionChanged(if (currentHeightFraction.isNaN()) 1f else currentHeightFraction)
    }

    /**
     * Starts as an empty animator, so removeAllUpdateListeners can be called before any animation
     * has run.
     */
    private var heightAnimator = ValueAnimator()

    private fun startHeightAnimation(
        animateTo: Int,
        duration: Long,
        animated: Boolean
    ) {
        // Starts from the laid-out height, not from currentHeight. If the two already match the
        // target, nothing is animated.
        val from = collapsibleView.height

        if (animateTo == from) {
            return
        }

        // Detaching the old animator's listener stops it from changing the height. It is not
        // cancelled, but it has no further effect.
        heightAnimator.removeAllUpdateListeners()
        heightAnimator = ValueAnimator.ofInt(from, animateTo).apply {
            var lastHeight = from
            // Listeners get the change since the previous frame, not the absolute height. Example:
            // 200 to 40 with a first frame at 180 reports -20.
            addUpdateListener {
                val value = it.animatedValue as Int
                setCollapsibleViewHeight(value)
                onHeightChangedListener?.onHeightChanged(
                    value - lastHeight,
                    animated
                )
                lastHeight = value
            }
            interpolator = LinearInterpolator()
            this.duration = duration
            start()
        }
    }

    /**
     * Posting lets a pending layout pass finish first, so the start height is read after that
     * layout.
     */
    private fun animateHeightTo(height: Int, animated: Boolean, duration: Long = 100L) {
        post {
            startHeightAnimation(height, duration, animated)
        }
    }

    fun toggle() {
        if (abs(currentHeight - collapsedHeight) < abs(currentHeight - expandedHeight)) {
            collapse(true)
        } else {
            expand(true)
        }
    }

    fun collapse(animated: Boolean = false) {
        animateHeightTo(collapsedHeight, animated)
    }

    fun expand(animated: Boolean = false) {
        animateHeightTo(expandedHeight, animated)
    }

    protected open fun measureAdditionalHeight(): Int = 0

    /**
     * Reports only a positive difference between the new and old currentHeight, always marked as
     * not animated.
     */
    private fun dispatchHeightDecrease(previousHeight: Int) {
        val heightDecrease = currentHeight - previousHeight
        if (heightDecrease > 0) {
            onHeightChangedListener?.onHeightChanged(heightDecrease, false)
        }
    }

    /**
     * Changes the height at once without notifying onHeightChangedListener. A running animation is
     * detached first so it cannot overwrite the offset.
     */
    fun offsetHeight(offset: Int) {
        heightAnimator.removeAllUpdateListeners()
        setCollapsibleViewHeight(currentHeight + offset)
    }

    /**
     * Re-measuring may move currentHeight to the new expanded height. The posted call compares it
     * with the height captured here.
     */
    fun resetMeasurement() {
        val previousHeight = currentHeight
        heightAnimator.removeAllUpdateListeners()
        needsInitialMeasure = true
        requestLayout()
        // Posted so that it runs after the requested layout pass, once onMeasure has recomputed
        // currentHeight.
        post {
            dispatchHeightDecrease(previousHeight)
        }
    }
}
