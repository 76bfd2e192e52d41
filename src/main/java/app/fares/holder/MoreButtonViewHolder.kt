/*
 * Shows the more button's loading state from the bound item and forwards taps to the listener's
 * onTravelersClicked.
 */
package app.fares.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.binding.TicketOptionsMoreBinding
import app.items.list.MoreItem
import app.ui.helpers.setLoading
import ch.sbb.mobile.android.vnext.R
import ticketing.options.TicketOptionsAdapter

class MoreButtonViewHolder(
  private val binding: TicketOptionsMoreBinding,
  private val listener: TicketOptionsAdapter.TicketOptionsListener
) : RecyclerView.ViewHolder(binding.root) {

  init {
    binding.moreButton.setOnClickListener(this::onMoreClick)
  }

  /**
   * Only the loading state is bound from the item, with a fixed color resource passed to
   * setLoading.
   */
  fun bindItem(item: MoreItem) {
    binding.moreButton.setLoading(item.isLoading, R.color.metal_or_white)
  }

  private fun onMoreClick(view: View?) {
    listener.onTravelersClicked()
  }
}
