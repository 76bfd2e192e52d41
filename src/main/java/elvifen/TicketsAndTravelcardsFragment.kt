/*
 * Hosts two child pages, valid and expired tickets, in a pager driven by the tab layout. The tab
 * list is built once per fragment instance, while the adapter is created anew with each view.
 */
package elvifen

import android.os.Bundle
import android.view.View
import app.binding.TabbedPagerBinding
import app.state.TabPagerAdapter
import app.tabs.BaseBindingFragment
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbTabLayout

/**
 * Root of the tickets and travel cards tab: valid tickets with the travel cards, and expired
 * tickets. Both pages are child fragments and share this fragment's TicketListViewModel.
 */
class TicketsAndTravelcardsFragment : BaseBindingFragment<TabbedPagerBinding>(R.layout.fragment_tickets_and_travelcards) {

    private val tabs = listOf(
        SbbTabLayout.TabItem(ValidTicketListFragment::createInstance, R.string.ticketsAndAbos_valid_tickets_section_title),
        SbbTabLayout.TabItem(ExpiredTicketListFragment::create, R.string.ticketsAndAbos_expired_tickets_section_title)
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.pager.adapter = TabPagerAdapter(this, tabs)
        // Swiping is turned off, so only the tabs change pages.
        binding.pager.isUserInputEnabled = false
        binding.tabLayout.setTabs(tabs, binding.pager)
    }

    override fun createBinding(view: View): TabbedPagerBinding = TabbedPagerBinding.bind(view)

    companion object {
        // canonicalName is non-null for this named top-level class, so the !! never throws.
        val tag: String = TicketsAndTravelcardsFragment::class.java.canonicalName!!
    }
}
