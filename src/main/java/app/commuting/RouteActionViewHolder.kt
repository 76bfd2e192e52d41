/*
 * Holds the notification-settings row of the commute list and sends button clicks to the adapter
 * listener's onSettingsClicked, with no item data.
 */
package app.commuting

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.binding.NotificationSettingsItemBinding
import app.commute3.CommuteAdapter

internal class RouteActionViewHolder(binding: NotificationSettingsItemBinding, listener: CommuteAdapter.Listener) : RecyclerView.ViewHolder(binding.root) {

    private val listener: CommuteAdapter.Listener

    init {
        this.listener = listener
        // The listener is attached once here, so this holder has no bind step.
        binding.notificationSettingsButton.setOnClickListener { view: View? -> onActionClicked(this, view) }
    }

    companion object {
        private fun onActionClicked(holder: RouteActionViewHolder, view: View?) {
            holder.listener.onSettingsClicked()
        }
    }

}
