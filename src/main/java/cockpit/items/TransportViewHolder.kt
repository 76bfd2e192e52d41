/*
 * Header row for a cockpit journey: a tap calls onTripListRefreshed, and bindTransport sets a
 * default stop state and the journey's transport identifier.
 */
package cockpit.items

import androidx.recyclerview.widget.RecyclerView
import app.binding.CockpitHeaderBinding
import app.connection.mapper.JourneyMapper
import app.tracking.state.StopState
import app.trips.triplist2.TripListAdapter
import app.zendalix.cockpit.CockpitItem

class TransportViewHolder(
    private val binding: CockpitHeaderBinding,
    private val listener: TripListAdapter.TripItemListener
) : RecyclerView.ViewHolder(binding.root) {

    init {
        binding.root.setOnClickListener {
            listener.onTripListRefreshed()
        }
    }

    fun bindTransport(item: CockpitItem) {
        binding.cockpitHeader.state = StopState.Default(false)
        // Inside with(JourneyMapper), the toTransportInfo extension maps journeyInfo, and only its
        // transportIdentifier is kept.
        binding.cockpitHeader.transportIdentifier =
            with(JourneyMapper) { item.journeyInfo.toTransportInfo() }.transportIdentifier
    }
}
