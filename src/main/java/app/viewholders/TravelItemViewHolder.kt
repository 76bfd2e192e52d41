/*
 * Binds a row for any AbstractTicketItem: the title, details that are hidden when empty, a click
 * action chosen by subtype, and a root id that sets TicketAboCalsaRaItem rows apart from the rest.
 */
package app.viewholders

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.tickets.TicketListAdapter.TicketActionListener
import app.ui.binding.TicketsAboBinding
import ch.sbb.mobile.android.vnext.uicomponents.R
import ticket.AbstractTicketItem
import ticket.TicketAboManualFareNetworkItem
import ticket.TicketAboManualGlobalItem
import ticket.TicketAboCalsaRaItem

class TravelItemViewHolder(
  private val binding: TicketsAboBinding,
  private val callback: TicketActionListener
) : RecyclerView.ViewHolder(binding.root) {

  fun bind(item: AbstractTicketItem) {
    // Checked once, this flag drives both the click wiring and the root id below.
    val isCalsaRa = item is TicketAboCalsaRaItem
    with(binding) {
      title.text = item.title
      details.text = item.details
      details.isVisible = item.details.isNullOrEmpty().not()
      if (isCalsaRa) {
        root.setOnClickListener {
          callback.onInfoClick(item.title)
        }
      } else {
        // For other items the subtype is checked on each tap. Fare-network items call
        // onBravaZoHistoryClick with aboId, global items pass their title to onTicketClick, and
        // any other subtype does nothing.
        root.setOnClickListener {
          if (item is TicketAboManualFareNetworkItem) {
            callback.onBravaZoHistoryClick(item.aboId)
          } else if (item is TicketAboManualGlobalItem) {
            callback.onTicketClick(item.title)
          }
        }
      }
      if (isCalsaRa) {
        root.id = R.id.calsara_type
      } else {
        root.id = R.id.manually_type
      }
    }
  }
}
