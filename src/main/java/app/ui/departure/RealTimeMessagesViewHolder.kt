package app.ui.departure

import androidx.recyclerview.widget.RecyclerView
import app.binding.RealtimeInfoSectionBinding
import app.connection.items.SectionRealtimeInfoItem
import ch.sbb.mobile.android.vnext.uicomponents.views.RealTimeMessageView
import connection.detail.ConnectionDetailAdapter.ConnectionDetailCallback

/**
 * ViewHolder for displaying real-time event information.
 * Shows one view per real-time message of the section.
 */
class RealTimeMessagesViewHolder(private val binding: RealtimeInfoSectionBinding) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Binds section realtime info to the view.
     * Displays all real-time messages and calls the listener when a message is clicked.
     *
     * @param item The section realtime info item containing real-time messages.
     * @param listener Callback invoked when a real-time message is clicked.
     */
    fun bind(item: SectionRealtimeInfoItem, listener: ConnectionDetailCallback) {
        // Message views are created from this context so they pick up the list's theme.
        val context = binding.root.context
        // remove all previous dynamic messages
        binding.content.removeAllViews()
        // filling up dynamic messages
        for (realTimeMessage in item.realTimeMessages) {
            // A new view per message on each bind; combined with removeAllViews above, the
            // container always holds exactly the current messages, and an empty list leaves it
            // empty.
            val realTimeMessageView = RealTimeMessageView(context)
            // The lambda captures this loop's message, so each view reports its own message rather
            // than the last one.
            realTimeMessageView.bindMessage(message = realTimeMessage, clickListener = { listener.onRealTimeMessage(realTimeMessage) })
            binding.content.addView(realTimeMessageView)
        }
    }
}
