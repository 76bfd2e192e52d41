/*
 * Shows a list header by setting the root view's text from the item's string resource id.
 */
package ui.journey

import androidx.recyclerview.widget.RecyclerView
import app.journey.items.HeaderItem
import app.ui.binding.CommuteRestrictListHeaderBinding

class TextViewHolder(private val binding: CommuteRestrictListHeaderBinding) : RecyclerView.ViewHolder(binding.root) {

    fun bind(item: HeaderItem) {
        binding.root.setText(item.textRes)
    }
}
