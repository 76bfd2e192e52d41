/*
 * Wires the promo button in the bound layout so that each tap calls the listener's
 * onMoreTicketsClicked, and it keeps no state of its own.
 */
package app.fares.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.binding.PromoBinding
import ticketing.options.TicketOptionsAdapter

class ActionViewHolder(
  binding: PromoBinding,
  private val listener: TicketOptionsAdapter.TicketOptionsListener
) : RecyclerView.ViewHolder(binding.root) {

  init {
    binding.promoButton.setOnClickListener(this::onButtonClick)
  }

  private fun onButtonClick(view: View?) {
    listener.onMoreTicketsClicked()
  }
}
