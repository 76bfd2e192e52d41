/*
 * Extends NestedScrollView to report scroll distances and the moment a touch-driven scroll stops.
 * onScrollChanged passes the change in position to the listener only while userScrolling is true.
 * A call through setScrollY clears that flag, and the next ACTION_MOVE sets it again. On ACTION_UP
 * or ACTION_CANCEL, settleChecker checks the position every 50 ms until it stays the same, then
 * calls onScrollSettled. ACTION_DOWN cancels any check still pending.
 */
package ch.sbb.mobile.android.vnext.uicomponents.views

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.widget.NestedScrollView

class ListenableScrollView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : NestedScrollView(context, attrs, defStyleAttr) {

    private var previousScrollY = 0
    private var settleScrollY = 0
    private val settleDelayMs = 50L
    private var userScrolling = true

    private var scrollListener: OnScrollListener? = null

    // Polls until the scroll position no longer changes, then reports that scrolling has settled
    private val settleChecker = object : Runnable {
        override fun run() {
            val scrollY = scrollY
            // If settleScrollY is 300 and scrollY is 280, the difference is 20, so 280 is stored
            // and the check runs again. When it still reads 280, the scroll is settled.
            val diffY = settleScrollY - scrollY
            if (diffY == 0) {
                scrollListener?.let { it.onScrollSettled() }
            } else {
                settleScrollY = this@ListenableScrollView.scrollY
                postDelayed(this, settleDelayMs)
            }
        }
    }

    protected override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        if (userScrolling) {
            // The previous position minus the current one: 100 then 140 gives -40.
            scrollListener?.onScrolled(previousScrollY - scrollY)
        }
        previousScrollY = scrollY
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                previousScrollY = scrollY
                removeCallbacks(settleChecker)
            }
            MotionEvent.ACTION_UP -> {
                settleScrollY = scrollY
                postDelayed(settleChecker, settleDelayMs)
            }
            MotionEvent.ACTION_MOVE -> {
                userScrolling = true
            }
            MotionEvent.ACTION_CANCEL -> {
                settleScrollY = scrollY
                postDelayed(settleChecker, settleDelayMs)
            }
        }
        return super.onTouchEvent(ev)
    }

    /**
     * Positions set through this method are not reported as user scrolling.
     */
    override fun setScrollY(value: Int) {
        userScrolling = false
        super.setScrollY(value)
    }

    fun setScrollListener(onScrollListener: OnScrollListener) {
        this.scrollListener = onScrollListener
    }

    interface OnScrollListener {
        fun onScrolled(scrolledY: Int)
        fun onScrollSettled()
    }
}
