/*
 * Binds an error row in the history list: it shows the error's title, its message and an optional
 * code, and a tap asks the listener to retry.
 */
package app.ui.adapter

import android.view.accessibility.AccessibilityEvent
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.binding2.HistoryErrorItemBinding
import app.ui.helpers.setDebouncedOnClickListener
import ch.sbb.mobile.android.vnext.uicomponents.R
import connection.listitem.ErrorItem
import bravazo.history.HistoryAdapter

internal class ErrorViewHolder(
    private val binding: HistoryErrorItemBinding,
    private val clickListener: HistoryAdapter.ClickListener
) : RecyclerView.ViewHolder(binding.root) {
    fun bind(item: ErrorItem) {
        with(binding) {
            // The 300 ms debounce stops quick repeated taps from firing several retries.
            root.setDebouncedOnClickListener(300L) {
                clickListener.onRetry()
            }

            root.context.let { context ->
                errorTitle.text = item.error.getTitle(context)
                errorText.text = item.error.getMessage(context)

                // The code view is hidden explicitly when there is no code, because a recycled
                // holder may still show a previous item's code.
                if (item.error.code != null) {
                    errorCode.text = context.getString(R.string.error_code, item.error.code)
                    errorCode.isVisible = true
                } else {
                    errorCode.isVisible = false
                }
            }
        }

        // When accessibility is on, this sends a hover-enter event so accessibility services are
        // told about the error row.
        if (item.isAccessibilityEnabled) {
            itemView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER)
        }
    }
}
