/*
 * Wraps a Material TabLayout, the binding's root, with a fixed height and tab widths set to wrap
 * content. setTabs either binds the tabs to a ViewPager2 through a TabLayoutMediator that titles
 * each position from the given list, or, with no pager, adds the tabs directly. While the view is
 * attached to a window, a FragmentTabListener tells TabFragment pages when they are shown or
 * hidden. On detach the mediator is detached and the listener removed, and on the next attach the
 * mediator is attached again.
 */
package ch.sbb.mobile.android.vnext.uicomponents.views

import android.util.AttributeSet
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentOnAttachListener
import androidx.viewpager2.widget.ViewPager2
import app.ui.binding.TabLayoutBinding
import app.ui.helpers.dpToPx
import ch.sbb.mobile.android.vnext.uicomponents.R
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class SbbTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * A non-null tabTitle takes precedence over tabTitleRes.
     */
    class TabItem(
        val newFragmentInstance: () -> Fragment,
        @StringRes val tabTitleRes: Int,
        val tabTitle: String? = null
    )

    private val binding = TabLayoutBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Kept so that it can be detached before being replaced and when the view leaves the window.
     */
    private var mediator: TabLayoutMediator? = null

    init {
        // Replaces only the horizontal padding; top and bottom keep their values.
        val padding = context.resources.getDimensionPixelSize(R.dimen.dp8)
        setPadding(padding, paddingTop, padding, paddingBottom)

        // Layout preview only: previewTabs is comma-separated, so "A,B" gives two pager-less tabs
        // titled A and B, and resource 0 is never used because tabTitle is set.
        if (isInEditMode) {
            val typedArray = context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.SbbTabLayout,
                0,
                0
            )

            typedArray.getString(R.styleable.SbbTabLayout_previewTabs)?.let {
                setTabs(it.split(",").map { title -> TabItem(NewFragmentFactory, 0, title) }, null)
            }

            typedArray.recycle()
        }
    }

    fun setTabs(
        tabs: List<TabItem>,
        viewPager: ViewPager2?
    ) {
        // The old mediator is detached first so only one fills the tabs. The lambda indexes the
        // captured list by pager position, so the list needs at least as many items as the
        // adapter, or it throws IndexOutOfBoundsException.
        if (viewPager != null) {
            mediator?.detach()
            mediator = TabLayoutMediator(binding.root, viewPager) { tab, position ->
                val item = tabs[position]
                item.tabTitle?.let { tab.setText(it) } ?: tab.setText(item.tabTitleRes)
            }.also { it.attach() }

            // Runs after attach because attach creates the tab views whose widths are changed.
            setAllTabsWrapContent()
        } else {
            // Clearing first makes repeated calls replace the tabs rather than add to them.
            binding.root.removeAllTabs()
            tabs.forEach { item ->
                val tab = binding.root.newTab()
                item.tabTitle?.let { tab.setText(it) } ?: tab.setText(item.tabTitleRes)
                binding.root.addTab(tab)
            }

            setAllTabsWrapContent()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Attaches again a mediator detached on the last detach; the check is needed because
        // attaching an already attached mediator throws.
        mediator?.let { if (!it.isAttached()) it.attach() }
        setAllTabsWrapContent()

        // A new listener is made on each attach, so its fragment manager is looked up when the
        // view is in the window; it is stored so that onDetachedFromWindow can remove it.
        binding.root.addOnTabSelectedListener(FragmentTabListener().also { its ->
            tabSelectedListener = its
        })
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mediator?.detach()
        // Removes the stored listener from the tabs and unregisters its attach listener from the
        // fragment manager.
        binding.root.removeOnTabSelectedListener(tabSelectedListener as TabLayout.OnTabSelectedListener)
        (tabSelectedListener as? FragmentTabListener)?.release()
    }

    /**
     * Height is always exactly 60dp, whatever the parent asks; the width spec is passed through
     * unchanged.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
            widthMeasureSpec,
            MeasureSpec.makeMeasureSpec(60.dpToPx(context).toInt(), MeasureSpec.EXACTLY)
        )
    }

    private fun setAllTabsWrapContent() {
        for (i in 0 until binding.root.tabCount) {
            setTabWidthAsWrapContent(i)
        }
    }

    /**
     * Assumes the TabLayout's first child is a LinearLayout strip with one LinearLayout per tab;
     * the as? casts make this do nothing if the structure differs.
     */
    private fun setTabWidthAsWrapContent(tabPosition: Int) {
        val layout = (binding.root.getChildAt(0) as? LinearLayout)
        layout?.run {
            val tabView = (getChildAt(tabPosition) as? LinearLayout)
            tabView?.run {
                val layoutParams = this.layoutParams as LinearLayout.LayoutParams
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                this.layoutParams = layoutParams
            }
        }
    }

    /**
     * Both methods have empty defaults, so a page overrides only the ones it needs.
     */
    interface TabFragment {
        fun onShown() { }
        fun onHidden() { }
    }

    // Tab fragments are looked up by the tag "f" + position; a selected tab whose
    // fragment is not attached yet is remembered until that fragment attaches.
    private inner class FragmentTabListener : TabLayout.OnTabSelectedListener {

        /**
         * findFragment throws when the view is not hosted in a fragment; the manager is then null
         * and every callback below does nothing.
         */
        private val fragmentManager = try {
            FragmentManager.findFragment<Fragment>(this@SbbTabLayout).childFragmentManager
        } catch (ignored: Exception) {
            null
        }

        /**
         * -1 means no selection is waiting for its fragment.
         */
        private var selectedPosition = -1

        /**
         * Example: tab 2 is selected before fragment "f2" exists, so 2 is stored; when "f2"
         * attaches it gets onShown and the value resets to -1. Only the latest waiting position is
         * kept.
         */
        private val attachListener = FragmentOnAttachListener { _, fragment ->
            if (selectedPosition != -1 && fragment.tag == "f$selectedPosition") {
                (fragment as? TabFragment)?.onShown()
                selectedPosition = -1
            }
        }

        init {
            fragmentManager?.addFragmentOnAttachListener(attachListener)
        }

        fun release() {
            fragmentManager?.removeFragmentOnAttachListener(attachListener)
        }

        override fun onTabSelected(tab: TabLayout.Tab) {
            fragmentManager?.let {
                val position = tab.position
                val fragment = it.findFragmentByTag("f$position")
                if (fragment != null) {
                    (fragment as? TabFragment)?.onShown()
                } else {
                    selectedPosition = position
                }
            }
        }

        /**
         * A fragment that is not found or is not a TabFragment is skipped.
         */
        override fun onTabUnselected(tab: TabLayout.Tab) {
            fragmentManager?.let {
                val fragment = it.findFragmentByTag("f${tab.position}")
                (fragment as? TabFragment)?.onHidden()
            }
        }

        /**
         * Reselecting a tab sends no callback.
         */
        override fun onTabReselected(tab: TabLayout.Tab) { }
    }

    /**
     * Set in onAttachedToWindow and read in onDetachedFromWindow.
     */
    private var tabSelectedListener: TabLayout.OnTabSelectedListener? = null
}
