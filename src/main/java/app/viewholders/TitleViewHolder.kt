/*
 * Shows a section header from a string resource. For the holder at adapter position 0, bind sets
 * the top margin to zero.
 */
package app.viewholders

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.TicketsHeaderBinding
import ticket.TicketHeaderItem

class TitleViewHolder(private val binding: TicketsHeaderBinding) : RecyclerView.ViewHolder(binding.root) {

  fun bind(item: TicketHeaderItem) {
    with(binding) {
      if (adapterPosition == 0) {
        with(header.layoutParams as ViewGroup.MarginLayoutParams) {
          topMargin = 0
          // Reassigning layoutParams makes the view apply the changed margin.
          header.layoutParams = this
        }
      }
      header.text = root.context.getString(item.titleRes)
    }
  }
}
