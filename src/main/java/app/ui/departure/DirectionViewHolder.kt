package app.ui.departure

import androidx.recyclerview.widget.RecyclerView
import app.binding.StationItemBinding
import app.connection.items.StationItem

/**
 * ViewHolder for displaying station information (name only).
 */
class DirectionViewHolder(private val binding: StationItemBinding) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Binds the station item to the view.
     * Displays only the station name.
     *
     * @param item The station item to display.
     */
    fun bind(item: StationItem) {
        // Only the name is shown.
        binding.stationName.text = item.name
    }
}
