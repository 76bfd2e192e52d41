/*
 * Runs code once item animations have settled, checks whether a list's content fits without
 * scrolling, and creates an ExpandablePaddingManager for a list.
 */
package app.ui.helpers

import android.graphics.Rect
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import app.dates.ExpandablePaddingManager
import ch.sbb.mobile.android.vnext.uicomponents.R
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbSwipeRefreshLayout
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.CollapsibleFrameLayout

private fun RecyclerView.runAfterItemAnimations(block: () -> Unit) {
    // isRunning with a listener calls back when the animator is done; the wait then starts over on
    // a later message in case new animations began.
    if (isAnimating) {
        // Wait for the running item animations, then check again
        itemAnimator?.isRunning {
            doAfterItemAnimationsFinished(block)
        }
    } else {
        block()
    }
}

fun RecyclerView.fitsWithoutScrolling(): Boolean {
    val endView = children.lastOrNull()
    val endViewPosition = endView?.run {
        val rect = Rect()
        this@fitsWithoutScrolling.getDecoratedBoundsWithMargins(this, rect)
        // The last child's top plus its height with decorations and margins: a top of 900 with a
        // 120 px decorated height gives 1020.
        this.top + rect.bottom - rect.top
    }

    // With no children, the content is taken to end at the top padding.
    val bottom = endViewPosition ?: paddingTop
    // True when the content end plus bottom padding stays within the view's height.
    return bottom + paddingBottom <= height
}

fun RecyclerView.doAfterItemAnimationsFinished(block: () -> Unit) {
    // Posting moves the first check to a later message on the view's queue instead of running it
    // inside the caller.
    post {
        runAfterItemAnimations(block)
    }
}


/**
 * Creates a [ExpandablePaddingManager] for this [RecyclerView] and the given [expandableView].
 */
fun RecyclerView.createExpandableHelper(
    expandableView: CollapsibleFrameLayout,
    swipeRefreshLayout: SbbSwipeRefreshLayout? = null,
    bottomPadding: Int = resources.getDimensionPixelSize(R.dimen.fancy_tablayout_bottom_offset),
    topPadding: Int = 0
): ExpandablePaddingManager {
    return ExpandablePaddingManager(
        expandableView = expandableView,
        recyclerView = this,
        swipeRefreshLayout = swipeRefreshLayout,
        bottomPadding = bottomPadding,
        topPadding = topPadding
    )
}
