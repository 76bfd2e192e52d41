package app.departures2

import androidx.recyclerview.widget.RecyclerView
import adapter.TransportHintItem
import app.dates.MarkdownLinks
import app.ui.binding.TransportHintBinding
import journey.info.JourneyInfoAdapter

/**
 * A transport hint whose markdown links are shown as plain text; a tap offers the links.
 */
class ClickableTextViewHolder(private val binding: TransportHintBinding) : RecyclerView.ViewHolder(binding.root) {

    fun bind(item: TransportHintItem, listener: JourneyInfoAdapter.Listener) {
        val links = MarkdownLinks.parseLinks(item.transportHintFormatted)
        binding.transportHint.text = MarkdownLinks.applyLinks(item.transportHintFormatted, links)
        binding.chevron.visibility = if (links.isEmpty()) android.view.View.GONE else android.view.View.VISIBLE
        binding.root.setOnClickListener { if (links.isNotEmpty()) listener.onLinkClicked(links) }
    }
}
