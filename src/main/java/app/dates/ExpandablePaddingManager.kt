/*
 * Keeps a RecyclerView's padding and scroll position in step with a collapsible header shown over
 * its top. While the user drags or a fling settles, each scroll delta resizes the header, and the
 * header calls toggle when scrolling goes idle. Each header height change scrolls the list the
 * opposite way. Padding is recalculated after the list's layout changes, after the header's min or
 * max height changes, and on refreshPadding. The top padding reserves the header's full height,
 * and the bottom padding is raised so short content can still scroll far enough to collapse the
 * header. lastHeight carries the previous header height between updates so the list can be shifted
 * by the difference.
 */
package app.dates

import android.graphics.Rect
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.children
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.helpers.doAfterItemAnimationsFinished
import app.ui.helpers.dpToPx
import app.ui.helpers.fitsWithoutScrolling
import ch.sbb.mobile.android.vnext.uicomponents.R
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbSwipeRefreshLayout
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.CollapsibleFrameLayout
import kotlin.math.max

class ExpandablePaddingManager(
    private val expandableView: CollapsibleFrameLayout,
    private val recyclerView: RecyclerView,
    private val swipeRefreshLayout: SbbSwipeRefreshLayout?,
    private val bottomPadding: Int,
    private val topPadding: Int
) {
    /**
     * -1 means no update has run yet, so the first update sets padding without scrolling.
     */
    private var lastHeight: Int = -1

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        // Holds the latest state so onScrolled only resizes the header during drags and flings;
        // scrolls while idle, such as this class's own scrollBy calls, leave the header alone.
        private var scrollState = RecyclerView.SCROLL_STATE_IDLE

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            scrollState = newState

            when (newState) {
                RecyclerView.SCROLL_STATE_IDLE -> expandableView.toggle()
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            when (scrollState) {
                RecyclerView.SCROLL_STATE_DRAGGING, RecyclerView.SCROLL_STATE_SETTLING -> {
                    // The scroll delta is negated, so moving down through the list (dy > 0) passes
                    // a negative offset.
                    expandableView.offsetHeight(-dy)
                }
            }
        }
    }

    /**
     * Waits for item animations so child positions used to measure content height are final.
     */
    private val layoutChangeListener = View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
        recyclerView.doAfterItemAnimationsFinished {
            updatePadding(recyclerView, expandableView, swipeRefreshLayout, bottomPadding, topPadding)
        }
    }

    init {
        recyclerView.run {
            addOnScrollListener(scrollListener)
            addOnLayoutChangeListener(layoutChangeListener)
        }

        expandableView.run {
            // The list follows the header's height change except when isConsuming is true and the
            // list already fits without scrolling.
            onHeightChangedListener = CollapsibleFrameLayout.OnHeightChangedListener { dy, isConsuming ->
                if (!isConsuming || !recyclerView.fitsWithoutScrolling()) {
                    recyclerView.scrollBy(0, -dy)
                }
            }

            onMaxHeightChangedListener = CollapsibleFrameLayout.OnMaxHeightChangedListener {
                updatePadding(
                    recyclerView,
                    expandableView,
                    swipeRefreshLayout,
                    bottomPadding,
                    topPadding
                )
            }

            onMinHeightChangedListener = CollapsibleFrameLayout.OnMinHeightChangedListener {
                updatePadding(
                    recyclerView,
                    expandableView,
                    swipeRefreshLayout,
                    bottomPadding,
                    topPadding
                )
            }
        }

        // Sets the initial padding as soon as the manager is built.
        updatePadding(recyclerView, expandableView, swipeRefreshLayout, bottomPadding, topPadding)
    }

    private fun updatePadding(
        view: RecyclerView,
        expandableView: CollapsibleFrameLayout,
        layout: SbbSwipeRefreshLayout?,
        bottomPadding: Int,
        topPadding: Int
    ) {
        // The header's heights can be stale before a layout pass, so a one-shot listener, removed
        // on its first call, defers the update until layout completes.
        if (!ViewCompat.isLaidOut(expandableView) || expandableView.isLayoutRequested) {
            expandableView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    v.removeOnLayoutChangeListener(this)
                    update(view, expandableView, layout, bottomPadding, topPadding)
                }
            })
        } else {
            update(view, expandableView, layout, bottomPadding, topPadding)
        }
    }

    private fun update(
        view: RecyclerView,
        expandableView: CollapsibleFrameLayout,
        layout: SbbSwipeRefreshLayout?,
        bottomPadding: Int,
        topPadding: Int
    ) {
        val espandableViewHeight = expandableView.expandedHeight + expandableView.additionalHeight

        // True only when every adapter item has an attached child, so the full content height can
        // be measured from the children.
        val canScroll = !(view.adapter == null
            || view.adapter!!.itemCount != view.childCount
            )

        val newTopPadding = topPadding + espandableViewHeight

        val value =
            if (canScroll) {
                // The cast throws if the list uses a layout manager other than
                // LinearLayoutManager.
                val lm = view.layoutManager as LinearLayoutManager
                val bounds = Rect()

                val lastBottom = view.children.lastOrNull()?.let {
                    lm.getDecoratedBoundsWithMargins(it, bounds)
                    bounds.bottom
                } ?: 0

                val firstTop = view.children.firstOrNull()?.let {
                    lm.getDecoratedBoundsWithMargins(it, bounds)
                    bounds.top
                } ?: 0

                // Measured from the first child's top to the last child's bottom, including
                // decorations and margins.
                val contentHeight = lastBottom - firstTop
                val viewHeight = view.measuredHeight

                // For example, viewHeight 1000, contentHeight 400, collapsedHeight 100, topPadding
                // 0 and bottomPadding 16 gives max(16, 500) = 500.
                max(
                    bottomPadding,
                    viewHeight - contentHeight - expandableView.collapsedHeight - topPadding
                )
            } else {
                bottomPadding
            }

        view.setPadding(view.paddingLeft, newTopPadding, view.paddingRight, value)

        // A positive delta means the header got shorter, and the list is scrolled by the same
        // amount to keep the content in place.
        val deltaHeight = lastHeight - espandableViewHeight

        if (lastHeight != -1) {
            if (deltaHeight != 0) {
                view.scrollBy(0, deltaHeight)
            }
        }

        lastHeight = espandableViewHeight

        // The refresh spinner starts 40dp above the header's bottom edge and ends 16dp below it.
        layout?.setProgressOffsets(
            espandableViewHeight - 40.dpToPx(view.context).toInt(),
            espandableViewHeight + view.resources.getDimensionPixelSize(R.dimen.dp16)
        )
    }

    /**
     * Entry point for callers to recalculate padding, with the same layout deferral as the
     * internal triggers.
     */
    fun refreshPadding() {
        updatePadding(recyclerView, expandableView, swipeRefreshLayout, bottomPadding, topPadding)
    }
}
