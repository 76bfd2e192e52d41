/*
 * Lets the user drag a handle to resize the height of the view that contains it, or animate that
 * height to a target. Touches on the handle, or on a companion view, go through handleTouch. On
 * down it records the finger's raw Y and the parent's height. On each move it writes a clamped
 * height into the parent's layout params and notifies the listener. minHeight and maxHeight come
 * from the setters, and one posted call after attach adds the handle's own height to minHeight.
 */
package ch.ubique.sbb.lib.views

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.Transformation
import android.widget.FrameLayout
import vellanix.binding.HandleBinding
import kotlin.math.max
import kotlin.math.roundToInt

class HandleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * handleTouch calls onHeightChanged after each move that sets a new height, and calls
     * onDraggingChanged(false) when a drag ends on up or cancel.
     */
    interface HandleListener {
        fun onHeightChanged()
        fun onDraggingChanged(isDragging: Boolean)
    }

    private val binding = HandleBinding.inflate(LayoutInflater.from(context), this)
    /**
     * Assigned in onAttachedToWindow, so any touch or animateToHeight call before attach throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var parentView: View
    private var listener: HandleListener? = null

    private var dragging: Boolean = false
    private var startRawY: Float = 0f
    private var startHeight: Int = 0
    private var maxHeight = 0
    private var minHeight = 0
    /**
     * Only the drag clamp uses this value, taking the larger of it and minHeight. animateToHeight
     * ignores it.
     */
    private var minHeightOverride = 0

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        parentView = parent as View
        // Posting waits until this view has been laid out, so height holds its measured size and
        // not zero.
        post { extendMinHeight() }
    }

    fun getHandleHeight() = binding.handleBar.height

    fun setMinHeightOverride(height: Int) {
        minHeightOverride = height
    }

    /**
     * Adds to whatever minHeight holds at that moment, so a setMinHeight call that runs after this
     * replaces the handle height that was added.
     */
    private fun extendMinHeight() {
        minHeight += height
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        handleTouch(event)
        // Returning true claims the gesture, so the later MOVE and UP events of the same touch
        // reach this view.
        return true
    }

    @SuppressLint("ClickableViewAccessibility")
    fun setHandleCompanionView(view: View) {
        // The companion view shares this view's drag state, so a drag may start on either view.
        view.setOnTouchListener { _, event ->
            handleTouch(event)
            true
        }
    }

    private fun handleTouch(event: MotionEvent) {
        val pointers = event.pointerCount
        if (pointers > 1) {
            // Ignore multi-finger movements
            return
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // A second down during an active drag is ignored, so the start point stays fixed.
                if (dragging) {
                    return
                }
                binding.handleTouchLine.animate().scaleX(2f).setDuration(100L)
                dragging = true
                startRawY = event.rawY
                startHeight = parentView.height
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                binding.handleTouchLine.animate().scaleX(1f).setDuration(100L)
                dragging = false
                listener?.onDraggingChanged(false)
            }
            MotionEvent.ACTION_MOVE -> {
                if (!dragging) {
                    return
                }
                val yDelta = event.rawY - startRawY
                // Dragging up lowers rawY and makes yDelta negative, so the parent grows. With
                // startHeight 400 and the finger 50 px higher, yDelta is -50 and newHeight is 450.
                // The result is then clamped to the range from max(minHeight, minHeightOverride)
                // up to maxHeight.
                var newHeight = startHeight - yDelta.roundToInt()
                if (newHeight < max(minHeight, minHeightOverride)) {
                    newHeight = max(minHeight, minHeightOverride)
                } else if (newHeight > maxHeight) {
                    newHeight = maxHeight
                }
                val params = parentView.layoutParams
                params.height = newHeight
                // The layout params must be assigned back to the parent to request a new layout;
                // changing the height field alone does not trigger one.
                parentView.layoutParams = params

                listener?.onHeightChanged()
            }
        }
    }

    fun animateToHeight(targetHeight: Int) {
        val height = when {
            targetHeight < minHeight -> minHeight
            targetHeight > maxHeight -> maxHeight
            else -> targetHeight
        }
        // Cancelling any running HeightAnimation stops two animations from writing the parent
        // height at the same time.
        parentView.clearAnimation()
        parentView.startAnimation(HeightAnimation(height))
    }

    inner class HeightAnimation(targetHeight: Int) : Animation() {
        /**
         * The start height is captured when the animation is constructed, which is at the
         * animateToHeight call.
         */
        private val startHeight: Int = parentView.height
        private val heightDelta: Int = targetHeight - startHeight

        init {
            duration = 250L
            interpolator = DecelerateInterpolator()
        }

        override fun applyTransformation(interpolatedTime: Float, transformation: Transformation?) {
            // With startHeight 200, target 400 and interpolatedTime 0.5, the height is 300. The
            // DecelerateInterpolator moves quickly at first and slowly near the end, and toInt
            // truncates the fraction.
            val height = startHeight + heightDelta * interpolatedTime
            val layoutParams = parentView.layoutParams
            layoutParams.height = height.toInt()
            parentView.layoutParams = layoutParams
        }

        /**
         * Returning true tells the framework that this animation changes the view's bounds, not
         * just its drawing.
         */
        override fun willChangeBounds(): Boolean {
            return true
        }
    }

    fun setListener(listener: HandleListener) {
        this.listener = listener
    }

    fun setMaxHeight(maxHeight: Int) {
        this.maxHeight = maxHeight
    }

    fun setMinHeight(minHeight: Int) {
        this.minHeight = minHeight
    }
}
