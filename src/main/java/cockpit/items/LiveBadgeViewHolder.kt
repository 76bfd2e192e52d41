/*
 * Holder for a live badge row: a tap on the row calls onTripListRefreshed, and the badge indicator
 * starts animating as soon as the holder is built.
 */
package cockpit.items

import androidx.recyclerview.widget.RecyclerView
import app.binding.CockpitLiveBadgeBinding
import app.trips.triplist2.TripListAdapter
import app.ui.helpers.startRepeatingAnimatedVectorDrawable

class LiveBadgeViewHolder(
    binding: CockpitLiveBadgeBinding,
    private val listener: TripListAdapter.TripItemListener
) : RecyclerView.ViewHolder(binding.root) {

    init {
        binding.root.setOnClickListener {
            listener.onTripListRefreshed()
        }
        val liveBadge = binding.cockpitLiveBadge.liveBadgeIndicator
        // Started in init rather than on bind, so the animation runs from creation whichever item
        // later uses this holder.
        liveBadge.startRepeatingAnimatedVectorDrawable()
    }
}
