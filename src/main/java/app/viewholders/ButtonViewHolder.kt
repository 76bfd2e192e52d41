/*
 * A static row with no bind step. Only the add button, not the whole row, gets a listener at
 * construction; each tap calls onAddAboClick.
 */
package app.viewholders

import androidx.recyclerview.widget.RecyclerView
import app.tickets.TicketListAdapter.TicketActionListener
import app.ui.binding.AddAboButtonBinding

class ButtonViewHolder(
  private val binding: AddAboButtonBinding,
  private val callback: TicketActionListener
) : RecyclerView.ViewHolder(binding.root) {

  init {
    binding.addTravelerButton.setOnClickListener {
      callback.onAddAboClick()
    }
  }
}
