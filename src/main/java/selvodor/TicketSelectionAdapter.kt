/*
 * Turns a fixed list of TicketListItem into rows of three kinds: section headers, tickets and one
 * photo or document button. Each row's view type is its item's TicketType ordinal.
 * onCreateViewHolder picks the binding and holder from that type, and onBindViewHolder fills
 * headers and tickets from the item at that position. Ticket and action holders receive the shared
 * callback, which the dialog uses to return a chosen ticket or to open a picker.
 */
package selvodor

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ch.sbb.mobile.android.vnext.R
import app.binding.AddTravelerButtonBinding
import app.binding.PaymentMethodHeaderBinding2
import app.binding.TicketSelectionItemBinding
import ticket.selection.ActionViewHolder
import ticket.selection.HeaderViewHolder
import ticket.selection.TicketViewHolder
import ticket.items.HeaderItem
import ticket.items.TicketItem
import ticket.items.TicketListItem

class TicketSelectionAdapter(
    private val ticketSelectionItems: List<TicketListItem>,
    private val ticketSelectionCallback: TicketSelectionCallback
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * onSelected carries a ticket id string back to the owner, and onReset asks it to start the
     * photo or document flow; the adapter never calls either itself and only passes the callback
     * to the holders.
     */
    interface TicketSelectionCallback {
        fun onSelected(symbol: String)
        fun onReset()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The casts hold because each holder was created from the type of the item at that
        // position, so a HeaderViewHolder always sits on a HeaderItem and a TicketViewHolder on a
        // TicketItem.
        val item = ticketSelectionItems[position]
        // Action button holders are not bound here; their content is set once when they are
        // created.
        when (holder) {
            is HeaderViewHolder -> holder.bind(item as HeaderItem)
            is TicketViewHolder -> holder.bind(item as TicketItem)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val type = TicketListItem.TicketType.values()[viewType]
        return when (type) {
            TicketListItem.TicketType.TICKET -> {
                val binding = TicketSelectionItemBinding.inflate(layoutInflater, parent, false)
                TicketViewHolder(binding, ticketSelectionCallback)
            }
            TicketListItem.TicketType.TICKET_TYPE_HEADER -> {
                val binding = PaymentMethodHeaderBinding2.inflate(layoutInflater, parent, false)
                HeaderViewHolder(binding)
            }
            TicketListItem.TicketType.PHOTO_OR_DOCUMENT_BUTTON -> {
                val binding = AddTravelerButtonBinding.inflate(layoutInflater, parent, false)
                // The shared add-traveler layout is reused, so its label is replaced with the
                // photo or document text.
                binding.addTravelerButton.text =
                    parent.context.getString(R.string.refund_ticket_selection_image_button)
                ActionViewHolder(binding, ticketSelectionCallback)
            }
        }
    }

    override fun getItemCount(): Int = ticketSelectionItems.size

    /**
     * The view type is the enum ordinal, and onCreateViewHolder maps it back with values();
     * reordering TicketType keeps the two consistent, but only within one build.
     */
    override fun getItemViewType(position: Int) = ticketSelectionItems[position].type.ordinal
}
