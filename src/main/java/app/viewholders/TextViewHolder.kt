/*
 * Shows an empty-list message: bind resolves the item's string resource through the root's context
 * and puts it in the description view.
 */
package app.viewholders

import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.EmptyTicketsBinding
import ticket.TicketEmptyItem

class TextViewHolder(private val binding: EmptyTicketsBinding) : RecyclerView.ViewHolder(binding.root) {

  fun bind(item: TicketEmptyItem) {
    with(binding) {
      description.text = root.context.getString(item.emptyTextRes)
    }
  }
}
