/*
 * Row holder whose entire root view acts as one button for the adapter listener.
 */
package app.connections.adapter

import androidx.recyclerview.widget.RecyclerView
import app.braredex.ConnectionListAdapter
import app.ui.binding.ShowInPlanTabButtonBinding

class ClickableViewHolder(
    binding: ShowInPlanTabButtonBinding,
    private val listener: ConnectionListAdapter.Listener,
) : RecyclerView.ViewHolder(binding.root) {

    init {
        // Set once at creation, since the row carries no item data to rebind.
        binding.root.setOnClickListener { listener.onFilterClicked() }
    }
}
