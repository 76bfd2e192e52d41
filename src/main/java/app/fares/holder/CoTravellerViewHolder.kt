/*
 * Shows the co-traveller row of the ticket options list: an icon, an edit button and the
 * travellers' names.
 */
package app.fares.holder

import androidx.recyclerview.widget.RecyclerView
import app.binding.TicketOptionsFixedBinding
import app.items.list.TravelerItem
import ch.sbb.mobile.android.vnext.R
import ticketing.options.TicketOptionsAdapter.TicketOptionsListener

/**
 * Holder for the co-traveller line.
 */
internal class CoTravellerViewHolder(
    private val binding: TicketOptionsFixedBinding,
    private val listener: TicketOptionsListener
) :
    RecyclerView.ViewHolder(
        binding.root
    ) {

    /**
     * Icon, label and click handler do not depend on the item, so they are set once per holder;
     * the click passes the edit button itself to the listener.
     */
    init {
        binding.imageView.setImageResource(R.drawable.ic_cotraveller)
        binding.editButton.contentDescription = binding.root.context.getString(R.string.label_travelleroptions_edit)
        binding.editButton.setOnClickListener {
            listener.onProductInfoClicked(it)
        }
    }

    fun bind(item: TravelerItem) {
        binding.textView.text = item.travelers.joinTravelerNames(binding.root.context)
    }
}
