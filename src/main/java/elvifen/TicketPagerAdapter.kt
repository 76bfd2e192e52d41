/*
 * Feeds ViewPager2 one detail fragment for each ticket in the list last passed to setTickets.
 * Every call rebinds all pages, and each page's fragment is built from the ticket at that
 * position.
 */
package elvifen

import android.annotation.SuppressLint
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import ch.sbb.mobile.android.vnext.common.dto.TicketDto

class TicketPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {

    private var tickets: List<TicketDto> = emptyList()

    @SuppressLint("NotifyDataSetChanged")
    fun setTickets(tickets: List<TicketDto>) {
        this.tickets = tickets
        // Any change, even an identical list, redraws every page.
        notifyDataSetChanged()
    }

    override fun createFragment(position: Int): Fragment {
        val ticketDto = tickets[position]
        return TicketDetailFragment.newInstance(ticketDto)
    }

    override fun getItemCount(): Int {
        return tickets.count()
    }
}
