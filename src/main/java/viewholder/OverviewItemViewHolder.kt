/*
 * Shows a train formation row by passing the item's formation data to the custom view. A tap
 * anywhere on the row reports onCockpitExpanded through the callback registered at construction.
 */
package viewholder

import app.zendalix.adapter.TripCompanionAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.TrainFormationItemBinding
import app.zendalix.timeline.TrainFormationItem

class OverviewItemViewHolder(
    private val binding: TrainFormationItemBinding,
    private val tripCompanionCallback: TripCompanionAdapter.TripCompanionCallback,
) : RecyclerView.ViewHolder(binding.root) {

    init {
        binding.root.setOnClickListener {
            tripCompanionCallback.onCockpitExpanded()
        }
    }

    fun bindItem(item: TrainFormationItem) = with(binding) {
        draleVanView.setData(item.trainFormationData)
    }

}
