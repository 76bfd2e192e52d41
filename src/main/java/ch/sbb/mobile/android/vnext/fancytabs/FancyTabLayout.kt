/*
 * A tab bar that takes its RoundImageView children as tabs, spaces them in a horizontal Flow and
 * stacks a TabBarView over the full height, which handles selection. onFinishInflate must run
 * first, since it builds buttonFlow and fancyTabWaveView, which later calls use. onSizeChanged
 * shrinks the tab size to fit the width and, once layout settles, resizes the tabs and rebuilds
 * the invisible accessibility overlay. setupWith links the bar and a ViewPager2 both ways.
 * Checkmark and warning badges are kept per tab position, the Section ordinal, and a page
 * selection clears both; a checkmark also removes itself after two minutes.
 */
package ch.sbb.mobile.android.vnext.fancytabs

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.util.SparseArray
import android.view.View
import android.view.accessibility.AccessibilityManager
import android.view.animation.OvershootInterpolator
import androidx.constraintlayout.helper.widget.Flow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.tabbar.TabBarView
import app.ui.helpers.dpToPx
import app.ui.helpers.accessibilityManager
import app.ui.helpers.getDrawableOrThrow
import app.ui.helpers.isAccessibilityTouchExplorationEnabled
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundImageView
import navigation.Section
import navigation.SectionTabListener
import java.util.Timer
import java.util.TimerTask

class FancyTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    private lateinit var fancyTabWaveView: TabBarView
    private lateinit var buttonFlow: Flow
    /**
     * A var because onSizeChanged resets it to the dimension and shrinks it when the tabs would
     * not fit; sidePadding is recomputed there from the new value.
     */
    private var tabSize: Int = resources.getDimensionPixelSize(R.dimen.fancy_tablayout_tabsize)
    private var sidePadding: Int = tabSize / 2
    private val bottomSpace = resources.getDimensionPixelSize(R.dimen.fancy_tablayout_bottom_space)
    /**
     * Elevation in pixels shared by the tabs, the badges and the wave view.
     */
    private val elevation = 4.dpToPx(context)
    private val topPadding = 6.dpToPx(context).toInt()
    /**
     * Used as translationY for the tabs and badges and added to the Flow's bottom padding.
     */
    private val shadowThickness = resources.getDimension(R.dimen.fancy_tablayout_shadow_thickness)

    /**
     * Filled in child order by onFinishInflate; its index is the position that the public methods
     * take from Section.ordinal.
     */
    private val tabs: MutableList<RoundImageView> = mutableListOf()
    /**
     * Parallel to tabs, but only filled while touch exploration is on; otherwise it stays empty,
     * which is why writers check lastIndex first.
     */
    private val accessibilityViews: MutableList<View> = mutableListOf()
    private val tabViews: SparseArray<RoundImageView> = SparseArray()
    /**
     * Pending auto-removal task of each checkmark, kept so that replacing or clearing a checkmark
     * cancels it.
     */
    private val removalTimers: SparseArray<TimerTask> = SparseArray()
    private val warningViews: SparseArray<RoundImageView> = SparseArray()

    private val pageChangeCallback = PageChangeCallback()
    /**
     * Registered only while the view is attached; it rebuilds the overlay each time touch
     * exploration is switched on or off.
     */
    private val touchExplorationListener = AccessibilityManager.TouchExplorationStateChangeListener {
        setupAccessibility(it)
    }

    init {
        background =
                context.getDrawableOrThrow(R.drawable.gradient_vertical_white_black)
    }

    /**
     * Removes the checkmark and cancels its pending removal; on a position without a checkmark
     * both lookups return null and the deletes do nothing.
     */
    private fun removeTabOverlay(position: Int) {
        tabViews[position]?.let { removeView(it) }
        tabViews.delete(position)

        removalTimers.get(position)?.cancel()
        removalTimers.delete(position)
    }

    /**
     * Restores the plain tab description on the overlay view that showWarning extended; when touch
     * exploration is off there are no overlay views to update.
     */
    private fun clearWarning(position: Int) {
        warningViews[position]?.let { removeView(it) }
        if (position <= accessibilityViews.lastIndex) {
            accessibilityViews[position].contentDescription = tabs[position].contentDescription.toString()
        }
        warningViews.delete(position)
    }

    /**
     * When touch exploration is enabled add views that are not drawn but are accessibility focusable
     * on top of the existing, transparent UI components.
     */
    private fun setupAccessibility(touchExplorationEnabled: Boolean) {
        (0..childCount).map { getChildAt(it) }.filter { it?.tag == "ACCESSIBILITY_TAG" }.forEach { removeView(it) }
        // Overlay views from earlier calls were found by tag and removed just above, so each call
        // rebuilds the overlay from scratch.
        accessibilityViews.clear()
        if (touchExplorationEnabled) {
            // Uses the same chain style and side padding as buttonFlow so the overlay columns line
            // up with the visible tabs.
            val accessibilityFlow = Flow(context).apply {
                id = View.generateViewId()
                layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
                setHorizontalStyle(Flow.CHAIN_SPREAD_INSIDE)
                setPaddingLeft(sidePadding)
                setPaddingRight(sidePadding)
                tag = "ACCESSIBILITY_TAG"
                this@FancyTabLayout.addView(this)
            }
            // separates the tabs to fill the width
            val gap = (width - tabSize * (tabs.size + 1)) / (tabs.size - 1)
            // first and last need a bit more space / no gap on their external side
            val edgeWidth = (sidePadding + tabSize + gap / 2.0f).toInt()
            // Example: width 1080, tabSize 120, five tabs: sidePadding 60, gap (1080 - 720) / 4 =
            // 90, edgeWidth 60 + 120 + 45 = 225, middleWidth 210, and 2 × 225 + 3 × 210 = 1080
            // fills the width.
            val middleWidth = tabSize + gap
            // Carries the previous view's id so that accessibilityTraversalAfter orders the screen
            // reader from the first tab to the last; the initial -1 is never assigned because
            // index 0 skips it.
            var lastView = -1

            tabs.indices.forEach { index ->
                View(context).apply {
                    id = View.generateViewId()
                    layoutParams = ConstraintLayout.LayoutParams(
                            if (index in listOf(0, tabs.lastIndex)) edgeWidth else middleWidth, this@FancyTabLayout.height)
                    contentDescription = tabs[index].contentDescription
                    tag = "ACCESSIBILITY_TAG"
                    if (index != 0) accessibilityTraversalAfter = lastView
                    lastView = id
                    // A tap on the overlay selects through the wave view, the same path a normal
                    // touch takes.
                    setOnClickListener { fancyTabWaveView.selectTab(index) }
                    // A plain View has no addView, so this adds the view to the layout, which must
                    // hold it before the Flow can position it.
                    addView(this)
                    accessibilityViews.add(this)
                    accessibilityFlow.addView(this)
                }
            }
        }
    }

    /**
     * Insets the icon so that a 24dp icon sits centred; e.g. tabSize 144 px at density 3 gives
     * (144 - 72) / 2 = 36 px per side.
     */
    private val tabsPadding: Int get() = (tabSize - 24.dpToPx(context).toInt()) / 2

    /**
     * Ordinals outside the tab list are ignored.
     */
    fun removeFancyTab(fancyTab: Section) {
        when (fancyTab.ordinal) {
            in tabs.indices -> removeTabOverlay(fancyTab.ordinal)
        }
    }

    fun showCheckmark(fancyTab: Section) {
        val position = fancyTab.ordinal
        // No badge on the tab that is already selected.
        if (position !in tabs.indices || fancyTabWaveView.selectedPos == position)
            return

        // Replaces any earlier checkmark on this tab, together with its timer.
        removeTabOverlay(position)
        val parent = tabs[position]

        val checkPadding = context.resources.getDimensionPixelSize(R.dimen.dp4)
        val checkSize = 18.dpToPx(context).toInt()

        val checkView = RoundImageView(context).apply {
            id = View.generateViewId()
            layoutParams = LayoutParams(checkSize, checkSize)
            setPadding(checkPadding, checkPadding, checkPadding, checkPadding)
            setBackgroundColor(ContextCompat.getColor(context, R.color.red))
            setImageResource(R.drawable.ic_checkmark_thick)
            imageTintList = ColorStateList.valueOf(ContextCompat.getColor(context, android.R.color.white))
            elevation = this@FancyTabLayout.elevation
            translationY = this@FancyTabLayout.shadowThickness
            scaleX = 0.0f
            scaleY = 0.0f
            this@FancyTabLayout.addView(this)
        }
        tabViews.put(position, checkView)

        // Cloning copies the current constraints of all children, so only the badge's new top and
        // end links, inset by checkPadding, are added to the tab's corner.
        ConstraintSet().apply {
            clone(this@FancyTabLayout)
            connect(checkView.id, LayoutParams.TOP, parent.id, LayoutParams.TOP, checkPadding)
            connect(checkView.id, LayoutParams.END, parent.id, LayoutParams.END, checkPadding)
            applyTo(this@FancyTabLayout)
        }

        // Starts from scale 0 as set above and pops in with an overshoot over 500 ms.
        checkView.animate()
                .setInterpolator(OvershootInterpolator())
                .setDuration(500)
                .scaleX(1.0f)
                .scaleY(1.0f)
                .start()

        // TimerTask runs off the UI thread, so it only posts the removal back to the view; 120_000
        // ms is two minutes.
        val deleteTimer = Timer()
        val timerTask = object : TimerTask() {
            override fun run() {
                this@FancyTabLayout.post(RemoveTabRunnable(this@FancyTabLayout, position))
            }
        }
        deleteTimer.schedule(timerTask, 120_000L)
        removalTimers.put(position, timerTask)
    }

    fun showWarning(fancyTab: Section) {
        val position = fancyTab.ordinal
        if (position !in tabs.indices || fancyTabWaveView.selectedPos == position)
            return

        // Replaces an earlier warning on this tab; warnings have no timer and stay until the page
        // is selected.
        warningViews[position]?.let { removeView(it) }
        val parent: View = tabs[position]

        val checkPadding = context.resources.getDimensionPixelSize(R.dimen.dp12)

        val warningView = RoundImageView(context).apply {
            id = View.generateViewId()
            // A size of 0 with all four sides constrained to the tab stretches the badge over the
            // whole tab.
            layoutParams = LayoutParams(0, 0)
            setPadding(checkPadding, checkPadding, checkPadding, checkPadding)
            setBackgroundColor(ContextCompat.getColor(context, R.color.red))
            setImageResource(R.drawable.ic_warning)
            imageTintList = ColorStateList.valueOf(ContextCompat.getColor(context, android.R.color.white))
            elevation = this@FancyTabLayout.elevation
            translationY = this@FancyTabLayout.shadowThickness
            scaleX = 0.0f
            scaleY = 0.0f
            // Hidden from accessibility because the warning is spoken through the overlay view's
            // description instead.
            setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO)
            this@FancyTabLayout.addView(this)
        }
        warningViews.put(position, warningView)

        if (position <= accessibilityViews.lastIndex) {
            accessibilityViews[position].contentDescription =
                    "${tabs[position].contentDescription} " +
                            context.getString(R.string.commuting_detail_header_warnings)
        }

        ConstraintSet().apply {
            clone(this@FancyTabLayout)
            connect(warningView.id, LayoutParams.TOP, parent.id, LayoutParams.TOP)
            connect(warningView.id, LayoutParams.END, parent.id, LayoutParams.END)
            connect(warningView.id, LayoutParams.BOTTOM, parent.id, LayoutParams.BOTTOM)
            connect(warningView.id, LayoutParams.START, parent.id, LayoutParams.START)
            applyTo(this@FancyTabLayout)
        }

        warningView.animate()
                .setInterpolator(OvershootInterpolator())
                .setDuration(500)
                .scaleX(1.0f)
                .scaleY(1.0f)
                .start()
    }

    // region initialisation

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        context.accessibilityManager.addTouchExplorationStateChangeListener(touchExplorationListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        context.accessibilityManager.removeTouchExplorationStateChangeListener(touchExplorationListener)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Built here because the XML children only exist after inflation; the Flow arranges the
        // tabs by id.
        buttonFlow = Flow(context).apply {
            id = View.generateViewId()
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            setHorizontalStyle(Flow.CHAIN_SPREAD_INSIDE)
            setPaddingTop(topPadding)
            setPaddingBottom(bottomSpace + shadowThickness.toInt())
            setPaddingLeft(sidePadding)
            setPaddingRight(sidePadding)
            this@FancyTabLayout.addView(this)
        }

        tabs.clear()
        for (child in children) if (child is RoundImageView) {
            // In the layout editor the tabs get the default size and icon inset directly.
            if (child.isInEditMode) {
                val padding = tabsPadding
                child.layoutParams = child.layoutParams.apply {
                    width = tabSize
                    height = tabSize
                }
                child.setPadding(padding, padding, padding, padding)
            }
            tabs.add(child)
            // The Flow references its views by id, so each tab needs one.
            if (child.id == View.NO_ID) child.id = View.generateViewId()
            buttonFlow.addView(child)
            child.translationY = shadowThickness
            child.setBackgroundResource(R.drawable.background_black_or_white_ripple)
            child.elevation = elevation
            // Tabs are hidden from accessibility; the overlay views from setupAccessibility stand
            // in for them.
            child.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS)
        }

        val tabBar = TabBarView(context).apply {
            id = View.generateViewId()
            // Height 0 with top and bottom tied to the parent (id 0) stretches the wave over the
            // full height of the layout.
            layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, 0)
            (layoutParams as LayoutParams).topToTop = 0
            (layoutParams as LayoutParams).bottomToBottom = 0

            elevation = this@FancyTabLayout.elevation
            setTabs(tabs, topPadding, shadowThickness, bottomSpace - topPadding)
        }

        fancyTabWaveView = tabBar
        addView(fancyTabWaveView)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // retrieve original, make sure tab fits (otherwise spacing between tabs will be negative)
        tabSize = resources.getDimensionPixelSize(R.dimen.fancy_tablayout_tabsize)
        // Example: width 900, tabSize 150, five tabs, topPadding 18: 900 - 900 - 72 < 0, so
        // tabSize becomes (900 - 72) / 6 = 138 minus the dp2 dimension.
        if (width - tabSize * (tabs.size + 1) - (tabs.size - 1) * topPadding < 0) {
            tabSize = (width - (tabs.size - 1) * topPadding) / (tabs.size + 1) -
                    resources.getDimensionPixelSize(R.dimen.dp2)
        }

        sidePadding = tabSize / 2
        buttonFlow.setPaddingLeft(sidePadding)
        buttonFlow.setPaddingRight(sidePadding)

        val updateTabs: () -> Unit = {
            val padding = tabsPadding
            tabs.forEach {
                it.layoutParams = it.layoutParams.apply {
                    width = tabSize
                    height = tabSize
                }
                it.setPadding(padding, padding, padding, padding)
            }
            fancyTabWaveView.setTabWidth(tabSize)
            setupAccessibility(context.isAccessibilityTouchExplorationEnabled)
        }

        // Applies now if layout is final; otherwise a one-shot listener waits for the next layout
        // so that setupAccessibility reads the final width and height.
        if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
            updateTabs.invoke()
        } else {
            addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    v.removeOnLayoutChangeListener(this)
                    updateTabs.invoke()
                }

            })
        }
    }



    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Relies on onFinishInflate having created fancyTabWaveView.
        fancyTabWaveView.setEnabled(enabled)
    }

    // endregion

    fun setupWith(viewPager: ViewPager2) {
        // Without an adapter nothing is wired.
        val adapter = viewPager.adapter ?: return

        // Tab selection drives the pager through the listener, and page changes drive the wave
        // through pageChangeCallback.
        fancyTabWaveView.setOnTabSelectedListener(PagerTabListener(adapter, viewPager))
        viewPager.registerOnPageChangeCallback(pageChangeCallback)
        // Swiping is turned off so pages change only through the tabs.
        viewPager.isUserInputEnabled = false
    }

    fun selectFancyTab(fancyTab: Section) {
        fancyTabWaveView.selectTab(fancyTab.ordinal, false)
    }

    fun updateWave(tabRes: Int, tabIndex: Int) {
        fancyTabWaveView.setIconRes(tabRes, tabIndex)
    }

    class PagerTabListener(
            private val adapter: RecyclerView.Adapter<*>,
            private val pager: ViewPager2) : SectionTabListener {
        override fun onTabOpened(fancyTabIndex: Int) {
            // Indices at or beyond the adapter's item count are ignored.
            if (fancyTabIndex < adapter.itemCount) {
                pager.setCurrentItem(fancyTabIndex, false)
                // The adapter is told after the page switch is queued, and only if it implements
                // SectionTabListener.
                pager.post { notifyAdapterSelected(adapter, fancyTabIndex) }
            }
        }

        /**
         * Closing and reselecting are forwarded only to adapters that implement
         * SectionTabListener.
         */
        override fun onTabClosed(fancyTabIndex: Int) {
            val adapter = adapter
            if (adapter is SectionTabListener)
                adapter.onTabClosed(fancyTabIndex)
        }

        override fun onTabReselected(fancyTabIndex: Int) {
            val adapter = adapter
            if (adapter is SectionTabListener)
                adapter.onTabReselected(fancyTabIndex)
        }

        private companion object {
            fun notifyAdapterSelected(adapter: RecyclerView.Adapter<*>, position: Int) {
                if (adapter is SectionTabListener) {
                    adapter.onTabOpened(position)
                }
            }
        }
    }

    private inner class PageChangeCallback : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            // Keeps the wave in step with the pager and clears both badges on the page now shown.
            fancyTabWaveView.selectTab(position, false)
            removeTabOverlay(position)
            clearWarning(position)
        }
    }

    /**
     * Holds the layout until the posted removal runs on the UI thread.
     */
    private class RemoveTabRunnable(
        private val layout: FancyTabLayout,
        private val position: Int
    ) : Runnable {
        override fun run() = layout.removeTabOverlay(position)
    }
}
