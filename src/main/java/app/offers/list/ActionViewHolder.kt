/*
 * Binds a sort-order item row whose button calls onStationClick on the given departure table
 * listener on each click.
 */
package app.offers.list

import androidx.recyclerview.widget.RecyclerView
import app.binding.SortOrderItemBinding
import app.departures.DepartureTableAdapter

class ActionViewHolder(
    binding: SortOrderItemBinding,
    listener: DepartureTableAdapter.DepartureTableListener,
) : RecyclerView.ViewHolder(binding.root) {
    init {
        binding.button.setOnClickListener {
            listener.onStationClick()
        }
    }
}
