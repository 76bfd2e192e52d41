/*
 * Gives a ViewPager2 one page per tab and builds each page's fragment from its tab item.
 */
package app.state

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbTabLayout

class TabPagerAdapter(
    fragment: Fragment,
    private val tabs: List<SbbTabLayout.TabItem>
) : FragmentStateAdapter(fragment) {

    override fun getItemCount(): Int = tabs.size
    /**
     * Position runs from 0 until tabs.size.
     */
    override fun createFragment(position: Int): Fragment = tabs[position].newFragmentInstance()
}
