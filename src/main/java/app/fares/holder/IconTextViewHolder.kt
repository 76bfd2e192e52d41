/*
 * Shows a warning row whose icon is toggled per item and whose text comes from a string resource
 * or plain text.
 */
package app.fares.holder

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.binding.TicketOptionsWarningBinding
import app.items.list.WarningItem

internal class IconTextViewHolder(
    private val binding: TicketOptionsWarningBinding
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(item: WarningItem) {
        // Hidden icons are GONE, not INVISIBLE.
        binding.icon.isVisible = item.isShowIcon
        // A string resource takes precedence over the plain text
        binding.warning.text = item.textRes?.let {
            binding.root.context.getString(it)
        } ?: item.text
    }
}
