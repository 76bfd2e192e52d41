/*
 * Binds an error row of the connection list: the title, the message and an optional code from the
 * item's error. On the boundary rows it adds a retry tap that asks the listener for earlier
 * connections or for a retry. Every view property is set on each bind, because one holder is
 * reused for different error items.
 */
package app.connections.adapter

import android.view.View
import android.view.accessibility.AccessibilityEvent
import androidx.recyclerview.widget.RecyclerView
import app.braredex.ConnectionListAdapter
import app.connections.model.ErrorItem
import app.ui.binding.ConnectionOverviewErrorBinding
import app.ui.helpers.setDebouncedOnClickListener
import ch.sbb.mobile.android.vnext.uicomponents.R

/**
 * Holds one error-row binding and the adapter's listener, and serves many ErrorItems over time.
 */
class ConnectionOverviewViewHolder(
    private val binding: ConnectionOverviewErrorBinding,
    private val listener: ConnectionListAdapter.Listener,
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(item: ErrorItem) {
        // Retry is clickable only for the first or last item of the list; an error elsewhere gets
        // no click handler even when it allows retrying.
        if (item.error.showRetry && (item.isMinIdSentinel || item.isMaxIdSentinel)) {
            // The lambda keeps the item from this bind, and a later bind replaces or clears the
            // listener.
            binding.root.setDebouncedOnClickListener(300L) {
                // Sentinel ids mark the retry items at the start and the end of the list
                when (item.id) {
                    -9223372036854775807L -> listener.onEarlierRequested()
                    // Any other id is ignored, so a click on a sentinel item whose id matches
                    // neither value does nothing.
                    9223372036854775806L -> listener.onRetry()
                }
            }
            binding.root.isClickable = true
        } else {
            // Views are recycled, so the listener set for an earlier sentinel item must be cleared
            // here or a plain error would still react to taps.
            binding.root.setOnClickListener(null)
            // On Android, setOnClickListener makes a view clickable even when passed null, so
            // clickable is reset right after.
            binding.root.isClickable = false
        }

        val context = binding.root.context
        binding.itemBrareDexErrorTitle.text = item.error.getTitle(context)
        binding.itemBrareDexErrorText.text = item.error.getMessage(context)
        // The code row is hidden rather than left empty so a recycled view never shows a previous
        // item's code.
        if (item.error.code != null) {
            // The code is formatted into the error_code string resource.
            binding.itemBrareDexErrorCode.text = context.getString(R.string.error_code, item.error.code)
            binding.itemBrareDexErrorCode.visibility = View.VISIBLE
        } else {
            binding.itemBrareDexErrorCode.visibility = View.GONE
        }
        // With accessibility on, the hover event draws the screen reader's attention to the
        // freshly bound error.
        if (item.isAccessibilityEnabled) {
            itemView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER)
        }
    }
}
