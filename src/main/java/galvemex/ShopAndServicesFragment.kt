/*
 * Hosts a two-page tab screen, with a quick-access page and a services page, and keeps the tab
 * strip, pager and toolbar in step. The pager can't be swiped by hand, so pages change only
 * through the tab layout wired to it in onViewCreated. Each selected page index is written to
 * AppPreferences and applied again, without animation, when the view is recreated. A second
 * page-change callback shrinks the toolbar's bottom padding and a spacer's height as the pager
 * moves away from the first page.
 */
package galvemex

import android.os.Bundle
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import app.binding.TabbedPagerBinding3
import app.preferences.AppPreferences
import app.services.ServicesFragment
import app.state.TabPagerAdapter
import app.tabs.BaseBindingFragment
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbTabLayout
import quickaccess.QuickAccessFragment

class ShopAndServicesFragment :
    BaseBindingFragment<TabbedPagerBinding3>(R.layout.fragment_shop_and_services), SbbTabLayout.TabFragment {

    /**
     * Ties the toolbar's bottom gap to pager scrolling: on the first page the gap is the dp24
     * dimension scaled by how far the pager has moved toward the next page, and on any later page
     * it is zero.
     */
    private class ToolbarPaddingCallback(
        private val pager: ViewPager2,
        private val binding: TabbedPagerBinding3,
    ) : ViewPager2.OnPageChangeCallback() {

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int,
        ) {
            if (position == 0) {
                // At positionOffset 0.5 this gives half the dimension, truncated to an int; at 1
                // it reaches 0, which matches the later-page branch.
                val paddingBottom = (pager.resources.getDimension(R.dimen.dp24) * (1f - positionOffset)).toInt()
                binding.toolbar.setPadding(
                    binding.toolbar.paddingLeft,
                    binding.toolbar.paddingTop,
                    binding.toolbar.paddingRight,
                    paddingBottom,
                )
                // Reassigning layoutParams, rather than only editing the height, makes the spacer
                // request a new layout.
                binding.space.layoutParams = binding.space.layoutParams.apply {
                    height = paddingBottom
                }
            } else {
                binding.toolbar.setPadding(
                    binding.toolbar.paddingLeft,
                    binding.toolbar.paddingTop,
                    binding.toolbar.paddingRight,
                    0,
                )
                binding.space.layoutParams = binding.space.layoutParams.apply {
                    height = 0
                }
            }
        }
    }

    companion object {
        private val canonicalName = ShopAndServicesFragment::class.java.canonicalName!!
    }

    private val tabs: List<SbbTabLayout.TabItem> = listOf(
        SbbTabLayout.TabItem(QuickAccessFragment.Companion::newInstance, R.string.title_quickaccess),
        SbbTabLayout.TabItem(ServicesFragment.Factory::create, R.string.label_settings_services),
    )

    /**
     * Lazy because requireContext works only once the fragment is attached, which holds by the
     * time onViewCreated uses it.
     */
    private val preferences by lazy {
        AppPreferences.getInstance(requireContext())
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        val pagerAdapter = TabPagerAdapter(this, tabs)
        val binding = binding
        binding.viewPager.apply {
            adapter = pagerAdapter
            isUserInputEnabled = false
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    preferences.setSelectedShopFragmentTabPosition(position)
                }
            })
            registerOnPageChangeCallback(ToolbarPaddingCallback(this, binding))
            // Both callbacks are registered before the saved position is applied, so they react to
            // that change as well.
            setCurrentItem(preferences.getSelectedShopFragmentTabPosition(), false)
        }
        binding.tabsLayout.setTabs(tabs, binding.viewPager)
    }

    override fun createBinding(view: View) = TabbedPagerBinding3.bind(view)

    override fun onShown() {
        onTabShown()
    }

    override fun onHidden() {
        onTabHidden()
    }
}
