/*
 * Hosts the saved trips list and the commute list as two pages of a ViewPager2 with swiping turned
 * off, so pages change only through the tab layout. The selected page is kept in AppPreferences:
 * the page change callback writes it and onResume restores it. onShown and onHidden pass
 * visibility changes to the tab callbacks.
 */
package app.trips

import android.os.Bundle
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import app.binding.TabbedPagerBinding
import app.preferences.AppPreferences
import app.state.TabPagerAdapter
import app.tabs.BaseBindingFragment
import app.trips.triplist.TripListFragment
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbTabLayout
import commute.CommuteListFragment

/**
 * The fragment that shows all trips and the list of commutes
 */
internal class TripsFragment : BaseBindingFragment<TabbedPagerBinding>(R.layout.fragment_trips), SbbTabLayout.TabFragment {

    override fun onResume() {
        super.onResume()
        // switch to correct fragment
        binding.pager.setCurrentItem(tabViewModel.getSelectedTripsFragmentTabPosition(), false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val pagerAdapter = TabPagerAdapter(this, tabs)
        val pager = binding.pager
        pager.adapter = pagerAdapter
        // With swiping disabled, only the tab layout or the restore in onResume can change the
        // page.
        pager.isUserInputEnabled = false
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                tabViewModel.setSelectedTripsFragmentTabPosition(position)
            }
        })

        // The tab layout gets the same list as the adapter, so each tab's position matches its
        // page.
        binding.tabLayout.setTabs(tabs, binding.pager)
    }

    override fun createBinding(view: View): TabbedPagerBinding {
        return TabbedPagerBinding.bind(view)
    }

    override fun onShown() {
        onTabShown()
    }

    override fun onHidden() {
        onTabHidden()
    }

    companion object {
        private val TAG = TripsFragment::class.java.canonicalName!!
        val tag: String get() = TAG
    }

    /**
     * Lazy because it needs requireContext; its first use comes after the fragment is attached.
     */
    private val tabViewModel by lazy {
        AppPreferences.get(requireContext())
    }

    /**
     * List order sets the positions: 0 is saved trips and 1 is commutes. The stored tab position
     * refers to this order.
     */
    private val tabs = listOf<SbbTabLayout.TabItem>(
        SbbTabLayout.TabItem(TripListFragment.Companion::newInstance, R.string.trips_root_tabular_title_saved),
        SbbTabLayout.TabItem(CommuteListFragment::create, R.string.trips_root_tabular_title_commute)
    )
}
