/*
 * RecyclerView holder for the trip cockpit row. Tapping anywhere on it tells the callback the
 * transfer map was expanded, and binding only updates the header's transport identifier.
 */
package viewholder

import app.zendalix.adapter.TripCompanionAdapter
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.TripCockpitBinding
import app.tracking.state.StopState
import app.zendalix.timeline.TripCockpitItem

class TripCockpitViewHolder(private val binding: TripCockpitBinding, private val tripCompanionCallback: TripCompanionAdapter.TripCompanionCallback) :
    RecyclerView.ViewHolder(binding.root) {

    init {
        // Set once at creation, so binding never changes the header state.
        binding.cockpitHeader.state = StopState.Default(false)
        binding.root.setOnClickListener { onItemClicked(it) }
    }

    private fun onItemClicked(view: View?) {
        tripCompanionCallback.onTransferMapExpanded()
    }

    fun bind(item: TripCockpitItem) {
        binding.cockpitHeader.transportIdentifier = item.transportInfo.transportIdentifier
    }
}
