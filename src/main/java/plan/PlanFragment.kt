/*
 * Hosts three tabs, each built by a factory function, in a ViewPager2 that ignores swipes, so
 * pages change only through the tab layout or code. The current tab is written to AppPreferences
 * on every page change and restored when the view is created. While accessibility touch
 * exploration is on, the tab bar is hidden and the first tab is forced. A listener, registered in
 * onResume and removed in onPause, follows changes to that setting while the fragment is resumed.
 */
package plan

import android.os.Bundle
import android.view.View
import android.view.accessibility.AccessibilityManager
import androidx.core.view.isVisible
import androidx.viewpager2.widget.ViewPager2
import app.tabs.BaseBindingFragment
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbTabLayout
import app.binding.TabbedPagerBinding2 as TabbedPagerBinding
import picker.PlacePickerHostFragment
import app.ui.helpers.accessibilityManager
import app.ui.helpers.isAccessibilityTouchExplorationEnabled
import maptimetable.TimetableMapFragment
import app.preferences.AppPreferences
import app.state.TabPagerAdapter
import timetable.TimetableFragment
import app.tile.edit.TimetableTouchFragment

class PlanFragment : BaseBindingFragment<TabbedPagerBinding>(R.layout.fragment_plan),
    PlacePickerHostFragment, SbbTabLayout.TabFragment {

    /**
     * Created lazily because requireContext works only once the fragment is attached.
     */
    private val viewModel: AppPreferences by lazy { AppPreferences.get(requireContext()) }
    private val touchExplorationListener =
        AccessibilityManager.TouchExplorationStateChangeListener { isEnabled -> updateTabsVisibility(isEnabled) }

    private val tabs = listOf(
        SbbTabLayout.TabItem(TimetableFragment::create, R.string.planning_timetable_title),
        SbbTabLayout.TabItem(TimetableTouchFragment::create, R.string.planning_touchTimetable_title),
        SbbTabLayout.TabItem(TimetableMapFragment::newInstance, R.string.planning_map_title)
    )

    var selectionPending: Boolean = false

    private fun updateTabsVisibility(isAccessibilityTouchExplorationEnabled: Boolean) {
        binding.tabsLayout.isVisible = !isAccessibilityTouchExplorationEnabled
        if (isAccessibilityTouchExplorationEnabled) {
            // If the page actually changes, onPageSelected runs and stores 0 as the remembered
            // tab.
            binding.pager.setCurrentItem(0, false)
        }
    }

    override fun onPause() {
        super.onPause()
        val accessibilityManager = requireContext().accessibilityManager
        accessibilityManager.removeTouchExplorationStateChangeListener(touchExplorationListener)
    }

    override fun onResume() {
        super.onResume()
        val context = requireContext()
        // The state is read again on resume because the listener is removed in onPause, so changes
        // made while paused are not delivered.
        updateTabsVisibility(context.isAccessibilityTouchExplorationEnabled())
        val accessibilityManager = context.accessibilityManager
        accessibilityManager.addTouchExplorationStateChangeListener(touchExplorationListener)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = TabPagerAdapter(this, tabs)
        binding.pager.adapter = adapter
        binding.pager.isUserInputEnabled = false
        binding.pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                viewModel.setSelectedTimetableTabPosition(position)
            }
        })
        // Only the tab bar visibility is set here; forcing the first page is left to onResume,
        // which calls updateTabsVisibility after this restore.
        binding.tabsLayout.isVisible = !requireContext().isAccessibilityTouchExplorationEnabled()
        // The page callback is already registered, so restoring the position also writes that same
        // position back.
        binding.pager.setCurrentItem(viewModel.getSelectedTimetableTabPosition(), false)

        binding.tabsLayout.setTabs(tabs, binding.pager)
    }

    override fun createBinding(view: View) = TabbedPagerBinding.bind(view)

    override fun setCovered(covered: Boolean) {
        // While covered, this fragment's whole subtree is hidden from accessibility services;
        // otherwise the system decides.
        view?.importantForAccessibility = if (covered) {
            View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
        } else {
            View.IMPORTANT_FOR_ACCESSIBILITY_AUTO
        }
    }

    override fun onShown() {
        onTabShown()
    }

    override fun onHidden() {
        onTabHidden()
    }

    companion object {
        val tag: String = PlanFragment::class.java.canonicalName
    }
}
