/*
 * Renders the load-more row for earlier or later connections: a spinner normally, or a tappable
 * label when the item reports accessibility enabled, which then asks the listener for more
 * connections.
 */
package app.connections.adapter

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.braredex.ConnectionListAdapter
import app.connections.model.LoadingItem
import app.ui.binding.ConnectionOverviewLoadingBinding
import ch.sbb.mobile.android.vnext.uicomponents.R

class LoadingViewHolder(
    private val binding: ConnectionOverviewLoadingBinding,
    private val listener: ConnectionListAdapter.Listener,
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(loadingItem: LoadingItem) {
        if (loadingItem.isAccessibilityEnabled) {
            binding.progressBar.isVisible = false
            binding.loadMoreText.isVisible = true

            binding.loadMoreText.setText(
                if (loadingItem.loadingEarlierConnection) {
                    R.string.accessibility_label_search_earlier
                } else {
                    R.string.accessibility_label_search_later
                }
            )
            // Tapping swaps the label for the spinner before calling the listener; earlier rows
            // call onEarlierRequested, all others go through onTimetableButtonClicked.
            itemView.setOnClickListener {
                binding.loadMoreText.isVisible = false
                binding.progressBar.isVisible = true
                if (loadingItem.loadingEarlierConnection) {
                    listener.onEarlierRequested()
                } else {
                    listener.onTimetableButtonClicked()
                }
            }
        } else {
            binding.progressBar.isVisible = true
            binding.loadMoreText.isVisible = false
            // Clears any click listener left from a previous accessible bind, because holders are
            // recycled across items.
            itemView.setOnClickListener(null)
        }
    }
}
