/*
 * Binds one log entry to its row layout, showing the bracketed formatted timestamp and the raw
 * value.
 */
package app.logging

import androidx.recyclerview.widget.RecyclerView
import app.bindings.mobile.LogEntryBinding

class LogViewHolder(private val binding: LogEntryBinding) :
    RecyclerView.ViewHolder(binding.root) {

        fun bind(item: LogEntry) {
            binding.timestamp.text = item.formatTimestamp()
            binding.value.text = item.value
        }
}
