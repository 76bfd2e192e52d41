package app.departures2

import androidx.recyclerview.widget.RecyclerView
import adapter.RealTimeItem
import app.ui.binding.JourneyInformationRealtimeBinding
import journey.info.JourneyInfoAdapter

/**
 * A real-time message row; a tap opens the full message.
 */
class RealTimeMessageViewHolder(private val binding: JourneyInformationRealtimeBinding) : RecyclerView.ViewHolder(binding.root) {

    fun bind(item: RealTimeItem, listener: JourneyInfoAdapter.Listener) {
        binding.realTimeMessageSummary.text = item.message.summaryText ?: item.message.title
        binding.root.setOnClickListener { listener.onRealTimeMessageClicked(item.message) }
    }
}
