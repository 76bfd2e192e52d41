/*
 * A swipe control for checking in and out: the user drags a circle along a track, and letting go
 * past the midpoint asks the StateListener to check in (right side) or check out (left side). Once
 * attached, the view collects the journey state from BravaZoManager and maps each state to a
 * CheckInState. setState then stores the checked-in and loading flags, blocks dragging while
 * loading, and animates the circle to the matching end. The circle's travel range, maxPosCircle,
 * is only known after a posted layout pass. Every position calculation divides by it. When touch
 * exploration is on, a click on the root toggles the state instead of a drag.
 */
package ch.sbb.mobile.android.vnext.featureeasyride.views

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.view.animation.AccelerateInterpolator
import android.view.animation.Interpolator
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.findViewTreeLifecycleOwner
import binding.EasyRideSliderBoxBinding
import app.journey.CheckInState
import app.journey.JourneyState
import app.preferences.PaymentPrefs
import app.ui.helpers.collectWhenCreated
import app.ui.helpers.isAccessibilityTouchExplorationEnabled
import ch.sbb.mobile.android.vnext.featureeasyride.BravaZoManager
import ch.sbb.mobile.android.vnext.featureeasyride.R
import kotlin.math.abs

class BravaZoSliderBox @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding: EasyRideSliderBoxBinding = EasyRideSliderBoxBinding.inflate(
        LayoutInflater.from(context), this
    )
    /**
     * One size is used for three things: the circle's width and height, and the exact measured
     * height of the whole view. This keeps the circle square and the same height as the track.
     */
    private val sliderHeight: Int =
        resources.getDimensionPixelSize(R.dimen.slider_height)
    private val interpolator: Interpolator = AccelerateInterpolator()
    /**
     * Only setState writes checkedIn and loading. Their four combinations choose the label, the
     * click behaviour and the accessibility text.
     */
    private var checkedIn = false
    private var loading = false
    private var startText: String = ""
    private var stopText: String = ""
    /**
     * dragging becomes true on any touch event while draggable and turns false again on UP or
     * CANCEL. While it is true, journey updates are skipped and setState does not move the circle.
     */
    private var dragging = false
    private var draggable = false
    /**
     * The preferences are loaded on first use only. In edit mode, setState never reads them.
     */
    private val preferencesLazy: Lazy<PaymentPrefs> = lazy { PaymentPrefs.get(context) }

    /**
     * This is the largest x for the circle's left edge: track width minus track height. For
     * example, a track 300 px wide and 60 px high gives 240.
     */
    var maxPosCircle: Float = 0f
        private set
    private var listener: StateListener? = null

    init {
        setupTouch()
        setupCircleView()
        // The check runs only once, at construction, so turning touch exploration on later adds no
        // click listener. At this point the view has no parent yet, so rootView resolves to this
        // view itself.
        if (context.isAccessibilityTouchExplorationEnabled()) {
            rootView.setOnClickListener { onRootClicked(it) }
        }
        startText = context.getString(R.string.bravazo_slider_start)
        stopText = context.getString(R.string.bravazo_slider_stop)
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_YES
    }

    /**
     * When nothing is loading, this calls the listener directly, without the notify guards, and
     * announces a please-wait. While a change is loading, it only repeats the please-wait message
     * for the pending direction.
     */
    private fun onRootClicked(it: View) {
        if (checkedIn && !loading) {
            listener?.onCheckOut()
            rootView.announceForAccessibility(resources.getText(R.string.accessibility_bravazo_check_out_please_wait))
        } else if (!checkedIn && !loading) {
            listener?.onCheckIn()
            rootView.announceForAccessibility(resources.getText(R.string.accessibility_bravazo_check_in_please_wait))
        } else if (checkedIn) {
            rootView.announceForAccessibility(resources.getText(R.string.accessibility_bravazo_check_in_please_wait))
        } else {
            rootView.announceForAccessibility(resources.getText(R.string.accessibility_bravazo_check_out_please_wait))
        }
    }

    private fun updateLabel() {
        if (checkedIn) {
            binding.circleLabel.text = stopText
        } else {
            binding.circleLabel.text = startText
        }
    }

    private fun applyCircleStyle() {
        binding.circleImage.setImageResource(R.drawable.easy_ride_circle_red)
        binding.circleLabel.setTextColor(ContextCompat.getColor(context, android.R.color.white))
    }

    /**
     * The position is clamped first, then turned into a fraction from 0 to 1. Whichever pair is
     * visible, icons or labels, is crossfaded: the checked-in item fades in as the circle moves
     * right. For example, with maxPosCircle 240 and position 60, the fraction is 0.25, so
     * checked-in alpha is 0.25 and checked-out alpha is 0.75. A duration of 0 applies the values
     * at once instead of animating.
     */
    private fun animateSlider(position: Float, duration: Long) {
        val pos = clamp(position)
        val normalized = pos / maxPosCircle // 0 (left) to 1 (right)

        binding.apply {
            if (duration > 0) {
                circleView.animate()
                    .x(pos)
                    .setDuration(duration)
                    .setInterpolator(interpolator)
                    .start()

                if (checkedInIcon.isVisible) {
                    checkedInIcon.animate().alpha(normalized).setDuration(duration)
                        .setInterpolator(interpolator).start()
                    checkedOutIcon.animate().alpha(1 - normalized).setDuration(duration)
                        .setInterpolator(interpolator).start()
                } else {
                    checkedInLabel.animate().alpha(normalized).setDuration(duration)
                        .setInterpolator(interpolator).start()
                    checkedOutLabel.animate().alpha(1 - normalized).setDuration(duration)
                        .setInterpolator(interpolator).start()

                }
            } else {
                circleView.x = pos
                if (checkedInIcon.isVisible) {
                    checkedInIcon.alpha = normalized
                    checkedOutIcon.alpha = 1 - normalized
                } else {
                    checkedInLabel.alpha = normalized
                    checkedOutLabel.alpha = 1 - normalized
                }
            }
        }
    }

    private fun clamp(position: Float): Float {
        return when {
            position >= maxPosCircle -> maxPosCircle
            position <= 0f -> 0f
            else -> position
        }
    }

    /**
     * Touch coordinates are local to the circle, which follows the finger. So moveX - downX is the
     * step since the last applied move, and it is added to the current x.
     */
    private fun slideBy(diff: Float) {
        animateSlider(binding.circleView.x + diff, 0L)
    }

    /**
     * The midpoint decides the side. The snap time scales with the remaining distance, up to 500
     * ms. For example, at fraction 0.8 the circle snaps right in 100 ms and a check-in is
     * requested. The circle only moves here; the lasting state comes back later through the
     * journey state flow.
     */
    private fun settleDrag() {
        val normalizedX = binding.circleView.x / maxPosCircle
        if (normalizedX >= 0.5f) {
            animateSlider(maxPosCircle, (500L * (1 - normalizedX)).toLong())
            notifyCheckIn()
        } else {
            animateSlider(0f, (500L * normalizedX).toLong())
            notifyCheckOut()
        }
    }

    private fun setupCircleView() {
        val circleParams = binding.circleView.layoutParams
        circleParams.width = sliderHeight
        circleParams.height = sliderHeight
        binding.circleView.layoutParams = circleParams

        post {
            maxPosCircle = (binding.track.width - binding.track.height).toFloat()
            animateSlider(if (!checkedIn) 0f else maxPosCircle, 0L)
        }

        updateLabel()
        applyCircleStyle()
    }

    /**
     * The guard stops a drop on the side the view is already on from calling the listener again.
     */
    private fun notifyCheckIn() {
        if (checkedIn) return
        listener?.onCheckIn()
    }

    private fun notifyCheckOut() {
        if (!checkedIn) return
        listener?.onCheckOut()
    }

    /**
     * The right-side flag is saved so that a later SyncState can keep the circle on the side it
     * was last on.
     */
    private fun setState(state: CheckInState) {
        if (!isInEditMode) {
            getBravaZoPreferences().isSliderInRightPosition = state.isInRightPosition()
        }
        checkedIn = state.isInRightPosition()
        loading = state.isLoading()
        isEnabled = !loading

        // The state is spoken only when the view has accessibility focus and nothing is loading.
        if (binding.root.isAccessibilityFocused) {
            if (checkedIn && !loading) {
                binding.root.announceForAccessibility(resources.getString(R.string.accessibility_bravazo_user_state_checked_in))
            } else if (!checkedIn && !loading) {
                binding.root.announceForAccessibility(resources.getString(R.string.accessibility_bravazo_user_state_checked_out))
            }
        }

        binding.apply {
            if (loading) {
                setDraggable(false)
                progressBar.isVisible = true
                progressBar.isIndeterminate = true
                circleLabel.isVisible = false
            } else {
                setDraggable(true)
                progressBar.isVisible = false
                progressBar.isIndeterminate = false
                circleLabel.isVisible = true
            }
        }

        updateLabel()
        applyCircleStyle()

        // During a drag, the finger keeps control of the position. The touch handler moves the
        // circle on release.
        if (!dragging) {
            animateToState()
        }
    }

    /**
     * This uses the same duration formula as settleDrag, but it follows the stored flag and never
     * calls the listener. The touch handler calls it on cancel and when a drag is dropped.
     */
    fun animateToState() {
        val normalizedX = binding.circleView.x / maxPosCircle
        if (checkedIn) {
            animateSlider(maxPosCircle, (500L * (1 - normalizedX)).toLong())
        } else {
            animateSlider(0f, (500L * normalizedX).toLong())
        }
    }

    interface StateListener {
        fun onCheckIn()
        fun onCheckOut()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The layout preview has no BravaZoManager, so the view stays in its initial checked-out
        // look there.
        if (isInEditMode) return

        // The collection is tied to the lifecycle owner found in the view tree. If no owner is
        // found, the slider never receives journey states.
        val manager = BravaZoManager.get(context)
        this.findViewTreeLifecycleOwner()?.also { owner ->
            owner.collectWhenCreated(manager.journeyState) { journeyState ->
                if (!isDragging) {
                    // A state that arrives mid-drag is skipped. The view only updates again on the
                    // next emission.
                    val state = when (journeyState) {
                        is JourneyState.SyncState -> {
                            // While syncing, the saved position decides which side shows the
                            // loading spinner.
                            if (getBravaZoPreferences().isSliderInRightPosition) {
                                CheckInState.CHECKED_IN_LOADING
                            } else {
                                CheckInState.CHECKED_OUT_LOADING
                            }
                        }
                        is JourneyState.NotReadyState,
                        is JourneyState.CheckingOutState,
                        is JourneyState.ClosingState -> CheckInState.CHECKED_OUT_LOADING

                        is JourneyState.ReadyState,
                        is JourneyState.ClosedState -> CheckInState.CHECKED_OUT

                        is JourneyState.CheckingInState -> CheckInState.CHECKED_IN_LOADING

                        is JourneyState.TrackingState,
                        is JourneyState.TrackingIdleState -> CheckInState.CHECKED_IN

                        else -> CheckInState.CHECKED_OUT_LOADING
                    }
                    setState(state)
                }
            }
        }
    }

    /**
     * The description always covers the current state. The click action's label names the opposite
     * action, or is empty while loading.
     */
    override fun onInitializeAccessibilityNodeInfo(info: AccessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(info)

        val text: String
        val actionText: String
        if (checkedIn && !loading) {
            text = resources.getString(R.string.accessibility_bravazo_user_state_checked_in)
            actionText = resources.getString(R.string.accessibility_bravazo_check_out)
        } else if (!checkedIn && !loading) {
            text = resources.getString(R.string.accessibility_bravazo_user_state_checked_out)
            actionText = resources.getString(R.string.accessibility_bravazo_check_in)
        } else if (checkedIn) {
            text = resources.getString(R.string.accessibility_bravazo_check_in_please_wait)
            actionText = ""
        } else {
            text = resources.getString(R.string.accessibility_bravazo_check_out_please_wait)
            actionText = ""
        }

        val act =
            AccessibilityNodeInfo.AccessibilityAction(AccessibilityNodeInfo.ACTION_CLICK,
                actionText)
        info.contentDescription = text
        info.addAction(act)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupTouch() {
        // This listener is attached to the circle only. The rest of the track does not react to
        // touches.
        val onTouchListener = object : OnTouchListener {
            private var activePointerId = 0
            private var downX = 0f
            private var downY = 0f

            override fun onTouch(v: View, event: MotionEvent): Boolean {
                // While not draggable, events are still consumed, so the circle stays put.
                if (!draggable) return true

                dragging = true

                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        val pointerIndex = event.actionIndex
                        downX = event.getX(pointerIndex)
                        downY = event.getY(pointerIndex)
                        // A fresh gesture has one pointer only, so index 0 is the pointer that
                        // went down.
                        activePointerId = event.getPointerId(0)
                    }
                    MotionEvent.ACTION_UP -> {
                        settleDrag()
                        dragging = false
                    }
                    MotionEvent.ACTION_CANCEL -> {
                        animateToState()
                        dragging = false
                    }
                    MotionEvent.ACTION_POINTER_UP -> {
                        val pointerIndex: Int = event.actionIndex
                        val pointerId = event.getPointerId(pointerIndex)
                        if (pointerId == activePointerId) {
                            // When the tracked finger lifts, tracking moves to the other of two
                            // pointers.
                            val newPointerIndex = if (pointerIndex == 0) 1 else 0
                            activePointerId = event.getPointerId(newPointerIndex)
                        }
                    }
                    MotionEvent.ACTION_MOVE -> {
                        val pointerIndex = event.findPointerIndex(activePointerId)
                        if (pointerIndex != -1) {
                            val moveX = event.getX(pointerIndex)
                            val moveY = event.getY(pointerIndex)

                            // Moved too far vertically: drop the drag and snap back to the current state
                            if (abs(moveY - downY) > height) {
                                // After this, findPointerIndex returns -1, so later moves are
                                // ignored. Releasing the finger still runs settleDrag.
                                activePointerId = MotionEvent.INVALID_POINTER_ID
                                animateToState()
                            } else {
                                slideBy(moveX - downX)
                            }
                        }
                    }
                    else -> return false
                }
                return true
            }
        }
        binding.circleView.setOnTouchListener(onTouchListener)
    }

    private fun getBravaZoPreferences(): PaymentPrefs = preferencesLazy.value

    private fun setDraggable(draggable: Boolean) {
        this.draggable = draggable
    }

    val isDragging: Boolean
        get() = dragging

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Whatever the parent asks for, the height is forced to the slider dimension. The width is
        // left to the parent.
        val newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(sliderHeight, MeasureSpec.EXACTLY)
        super.onMeasure(widthMeasureSpec, newHeightMeasureSpec)
    }

    /**
     * Each time the view becomes visible, the circle's size is set again and maxPosCircle is
     * recalculated after layout. This lets the circle land at the correct end.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        if (visibility == View.VISIBLE) {
            setupCircleView()
        }
    }

    /**
     * Passing null stops all check-in and check-out requests. Dragging and animation still work.
     */
    fun setListener(listener: StateListener?) {
        this.listener = listener
    }

    companion object
}
