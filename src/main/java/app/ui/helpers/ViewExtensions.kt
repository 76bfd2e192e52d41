/*
 * Helpers that change how views look or react. They grow a view to its wrap-content height, clear
 * focus, enable or disable whole view trees, show shimmer placeholders, and add click listeners
 * that debounce or need three clicks.
 */
package app.ui.helpers

import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.FloatRange
import androidx.core.view.children
import androidx.core.view.postDelayed
import app.dates.TripleClickListener
import ch.sbb.mobile.android.vnext.uicomponents.R
import ch.sbb.mobile.android.vnext.uicomponents.views.ConnectionTitleLineView

fun View.animateToWrapContentHeight() {
    // Measuring at the current width with unbounded height puts the wrap-content target in
    // measuredHeight.
    measure(
        View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    )
    val originalHeight = height
    val layoutParams = layoutParams as ViewGroup.LayoutParams
    // Pinning the current height stops the view from jumping to its new size before the animation
    // starts.
    layoutParams.height = originalHeight
    setLayoutParams(layoutParams)
    val targetHeight = measuredHeight

    val animation: Animation = object : Animation() {
        override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
            // Growing from 100 to 300 px, the halfway frame gives 200. The last frame switches to
            // WRAP_CONTENT so the view keeps following its content afterwards.
            getLayoutParams().height = if (interpolatedTime == 1f) ViewGroup.LayoutParams.WRAP_CONTENT else ((targetHeight - originalHeight) * interpolatedTime).toInt() + originalHeight
            requestLayout()
        }

        override fun willChangeBounds(): Boolean {
            return true
        }
    }
    animation.setDuration(250L);
    animation.setInterpolator(android.view.animation.AccelerateDecelerateInterpolator());

    startAnimation(animation);
}

fun View.hideKeyboardAndClearFocus() {
    findFocus()?.clearFocus()
    context.hideKeyboard(this)
}

/**
 * Sets the enabled state of this view and its children, skipping the given Views
 */
fun View.setEnabledRecursively(isEnabled: Boolean, vararg ignore: View) {
    // An ignored view stops the recursion, so its children keep their state too.
    if (ignore.contains(this)) return
    this.isEnabled = isEnabled
    if (this is ViewGroup) {
        // Loop through children
        children.forEach {
            it.setEnabledRecursively(isEnabled, *ignore)
        }
    }
}

fun View.setPlaceholderState(
    showPlaceholder: Boolean,
    @FloatRange(from = .0, fromInclusive = false)
    customHeightScale: Float = 1f,
    @DrawableRes customPlaceholder: Int = R.drawable.cloud_or_iron_shimmer_loading_background
) {
    setBackgroundResource(
            if (showPlaceholder)
                customPlaceholder
            else
                0
    )
    // customHeightScale shrinks the view horizontally from its left edge. Turning the placeholder
    // off resets the scale to 1 and clears the background.
    pivotX = 0f
    scaleX = if (showPlaceholder) customHeightScale else 1f

    if (showPlaceholder) {
        // The text is emptied so only the shimmer shows, and it is not restored when the
        // placeholder is removed.
        when (this) {
            is TextView -> text = ""
            is ConnectionTitleLineView -> text = ""
        }
    }
}

/**
 * Sets a click listener that ignores further clicks within the threshold to prevent double-clicking
 */
fun View.setDebouncedOnClickListener(
    // Double click latency in ms
    threadholdMillis: Long,
    // invoked with the clicked view
    callback: (View) -> Unit
) {

    // This flag belongs to this one listener. An accepted click clears it, and a message posted
    // threadholdMillis later sets it again.
    var isEnabled = true

    setOnClickListener {
        if (isEnabled) {
            isEnabled = false
            postDelayed(threadholdMillis) { isEnabled = true }
            callback(it)
        }
    }
}

fun View.setOnTripleClickListener(onTripleClick: () -> Unit) {
    this.setOnClickListener(object : TripleClickListener() {
        // The view passed here is not handed on to onTripleClick.
        override fun onTripleClickDetected(view: View?) {
            onTripleClick()
        }
    })

}
