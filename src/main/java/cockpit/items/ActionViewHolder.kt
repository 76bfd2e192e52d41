/*
 * Row holder whose button tap is forwarded to the listener's onTripCockpitClicked; the click
 * listener is wired once in init, and there is no per-item bind.
 */
package cockpit.items

import androidx.recyclerview.widget.RecyclerView
import app.binding.NotificationSettingsItemBinding
import app.trips.triplist2.TripListAdapter

class ActionViewHolder(
    binding: NotificationSettingsItemBinding,
    private val listener: TripListAdapter.TripItemListener
) : RecyclerView.ViewHolder(binding.root) {

    init {
        binding.notificationSettingsButton.setOnClickListener {
            listener.onTripCockpitClicked()
        }
    }

}
