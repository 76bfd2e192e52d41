package app.ui.departure

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.TransportHintBinding
import app.connection.items.SectionTransportHintItem
import app.dates.MarkdownLinks
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundedCornerView
import connection.detail.ConnectionDetailAdapter.ConnectionDetailCallback

/**
 * ViewHolder for displaying transport hints with clickable text.
 */
class ClickableTextViewHolder(private val binding: TransportHintBinding) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Binds the transport hint item to the view.
     * Parses clickable text elements and handles click events for interactive hints.
     *
     * @param item The transport hint item containing formatted text with clickable elements.
     * @param listener Callback invoked when the hint is tapped.
     */
    fun bind(item: SectionTransportHintItem, listener: ConnectionDetailCallback) {
        val formattedTransportHint = item.transportHintFormatted
        // The parsed map is keyed by a pair of ints and holds the action string for that span; it
        // is built once and shared by the text and the click handler so both use the same spans.
        val clickableTextHashMap = MarkdownLinks.parseLinks(formattedTransportHint)
        binding.transportHint.text = MarkdownLinks.applyLinks(formattedTransportHint, clickableTextHashMap)
        // The whole hint row is the click target, not the individual spans; a tap forwards the
        // full map to the listener.
        binding.root.setOnClickListener { onClickableTextClick(listener, clickableTextHashMap, it) }

        // Only hints directly before a realtime message get square corners so the two rows join
        // seamlessly; otherwise the existing radii are left untouched, which a recycled holder may
        // still carry from an earlier bind.
        if (item.isBeforeRealtimeMessage) {
            RoundedCornerView.RoundedViewHelper.updateRadii(binding.root, 0f)
        }
    }

    /**
     * Handles click events on the transport hint view.
     * Notifies the listener with the clickable text hash map containing action data.
     *
     * @param listener Callback to notify when the hint is tapped.
     * @param clickableTextHashMap Map containing clickable text action data.
     * @param view The clicked view.
     */
    private fun onClickableTextClick(
        listener: ConnectionDetailCallback,
        clickableTextHashMap: Map<String, String>,
        @Suppress("UNUSED_PARAMETER") view: View
    ) {
        // The view argument is ignored; only the map reaches the listener.
        listener.onMessagesChanged(clickableTextHashMap)
    }

}
