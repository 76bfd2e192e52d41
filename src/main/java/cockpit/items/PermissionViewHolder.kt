/*
 * Shows the first unmet cockpit precondition with a matching button label, and sends the button
 * tap to the listener's onTripOpened.
 */
package cockpit.items

import androidx.recyclerview.widget.RecyclerView
import app.binding.CockpitPreconditionsBinding
import app.trips.triplist2.TripListAdapter
import app.zendalix.cockpit.CockpitPreconditionsItem

class PermissionViewHolder(
    private val binding: CockpitPreconditionsBinding,
    private val itemListener: TripListAdapter.TripItemListener
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(item: CockpitPreconditionsItem) {
        // Checks run in a fixed order and only the first failing one is shown. For example, with
        // Bluetooth permission granted but location permission missing and Bluetooth off, the
        // location permission text appears.
        if (!item.preconditions.isBluetoothPermissionGranted) {
            binding.cockpitPreconditionText.text = "Bluetooth permission not granted"
            binding.cockpitPreconditionButton.text = "Grant permission"
        } else if (!item.preconditions.isLocationPermissionGranted) {
            binding.cockpitPreconditionText.text = "Location permission not granted"
            binding.cockpitPreconditionButton.text = "Grant permission"
        } else if (!item.preconditions.isBluetoothEnabled) {
            binding.cockpitPreconditionText.text = "Bluetooth not enabled"
            binding.cockpitPreconditionButton.text = "Enable now"
        } else if (!item.preconditions.isLocationEnabled) {
            binding.cockpitPreconditionText.text = "Location services not enabled"
            binding.cockpitPreconditionButton.text = "Enable now"
        }
        // The listener is set on every bind, including when all four checks pass and no branch has
        // touched the texts.
        binding.cockpitPreconditionButton.setOnClickListener { itemListener.onTripOpened() }
    }
}
