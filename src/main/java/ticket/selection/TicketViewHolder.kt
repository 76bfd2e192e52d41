/*
 * Binds one ticket row: title, validity, traveler name, enabled state, and a click that reports
 * the ticket id. The background is chosen from the row's place in its segment, so adjacent rows
 * join into one rounded block.
 */
package ticket.selection

import androidx.recyclerview.widget.RecyclerView
import app.binding.TicketSelectionItemBinding
import app.ui.helpers.formatValidity
import app.ui.helpers.getDrawableOrThrow
import app.ui.helpers.replaceArrowSymbols
import app.ui.helpers.setEnabledRecursively
import ch.sbb.mobile.android.vnext.R
import ticket.items.TicketItem
import selvodor.TicketSelectionAdapter

class TicketViewHolder(
    private val binding: TicketSelectionItemBinding,
    private val ticketSelectionCallback: TicketSelectionAdapter.TicketSelectionCallback
) : RecyclerView.ViewHolder(binding.root) {

    internal fun bind(ticketItem: TicketItem) {
        val context = binding.root.context
        val root = binding.root

        // Disables the row and all its children when the ticket cannot be selected.
        root.setEnabledRecursively(ticketItem.isEnabled)

        val ticket = ticketItem.ticketDto
        with(binding) {
            title.text = ticket.title?.replaceArrowSymbols()
            // With no start time the validity text is set to null and stays empty.
            validity.text = ticket.validFromTime?.let { formatValidity(it, context, ticket.validUntilTime) }
            customerName.text = ticket.traveler
            root.setOnClickListener { ticketSelectionCallback.onSelected(ticket.ticketId) }
        }
        // The combined case must come first. A lone ticket that is both first and last gets all
        // corners rounded; in a three-ticket segment the top row gets round_top, the middle row
        // the plain background and the bottom row round_bottom.
        root.background = when {
            ticketItem.isFirstInSegment && ticketItem.isLastInSegment -> {
                context.getDrawableOrThrow(R.drawable.background_white_or_charcoal_ripple_round)
            }
            ticketItem.isFirstInSegment -> {
                context.getDrawableOrThrow(R.drawable.background_white_or_charcoal_ripple_round_top)
            }
            ticketItem.isLastInSegment -> {
                context.getDrawableOrThrow(R.drawable.background_white_or_charcoal_ripple_round_bottom)
            }
            else -> {
                context.getDrawableOrThrow(R.drawable.background_white_or_charcoal_ripple)
            }
        }
    }
}
