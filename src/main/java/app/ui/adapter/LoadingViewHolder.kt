/*
 * Binds the loading row of the history list. It normally shows a spinner. With accessibility on,
 * it shows a tappable load-more label instead, and a tap swaps the label for the spinner and asks
 * the listener to retry.
 */
package app.ui.adapter

import android.view.View
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.binding2.HistoryLoadingBinding
import connection.listitem.LoadingItem
import bravazo.history.HistoryAdapter

internal class LoadingViewHolder(
    private val binding: HistoryLoadingBinding,
    private val clickListener: HistoryAdapter.ClickListener
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(loadingItem: LoadingItem) {
        // Only show the load more row instead of the spinner if a11y is enabled
        if (loadingItem.isAccessibilityEnabled) {
            binding.loadingProgressBar.isVisible = false
            binding.loadMoreLabel.isVisible = true
            itemView.setOnClickListener { view ->
                onLoadMoreClick(binding, this, view)
            }
        } else {
            binding.loadingProgressBar.isVisible = true
            binding.loadMoreLabel.isVisible = false
            // The click listener is cleared so that a recycled holder does not keep the
            // accessibility tap action.
            itemView.setOnClickListener(null)
        }
    }

    /**
     * The spinner is shown before onErrorRetry is called, so the row shows progress while the
     * retry runs.
     */
    private fun onLoadMoreClick(
        binding: HistoryLoadingBinding,
        holder: LoadingViewHolder,
        view: View
    ) {
        binding.loadMoreLabel.isVisible = false
        binding.loadingProgressBar.isVisible = true
        holder.clickListener.onErrorRetry()
    }
}
