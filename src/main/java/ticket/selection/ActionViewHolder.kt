/*
 * Row holding the add traveler button; a tap calls onReset on the selection callback, whose
 * listener is set once when the holder is created.
 */
package ticket.selection

import androidx.recyclerview.widget.RecyclerView
import app.binding.AddTravelerButtonBinding
import selvodor.TicketSelectionAdapter

class ActionViewHolder(
    private val binding: AddTravelerButtonBinding,
    private val listener: TicketSelectionAdapter.TicketSelectionCallback
) : RecyclerView.ViewHolder(binding.root) {

    init {
        binding.addTravelerButton.setOnClickListener {
            listener.onReset()
        }
    }
}
