/*
 * A static row with no bind step. The listener is wired once at construction, so every tap on the
 * root calls onBravaZoClick.
 */
package app.viewholders

import androidx.recyclerview.widget.RecyclerView
import app.tickets.TicketListAdapter.TicketActionListener
import app.ui.binding.BravaZoHistoryBinding

class ActionViewHolder(
  private val binding: BravaZoHistoryBinding,
  private val callback: TicketActionListener
) : RecyclerView.ViewHolder(binding.root) {

  init {
    binding.root.setOnClickListener {
      callback.onBravaZoClick()
    }
  }
}
