/*
 * Header row of the ticket selection list; it shows a title from a string resource.
 */
package ticket.selection

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.PaymentMethodHeaderBinding2
import ticket.items.HeaderItem

class HeaderViewHolder(private val binding: PaymentMethodHeaderBinding2) :
    RecyclerView.ViewHolder(binding.root) {

    internal fun bind(headerItem: HeaderItem) {
        // The header at the top of the list drops its top margin so it sits flush with the list's
        // top edge.
        if (adapterPosition == 0) {
            val paramsMl = (binding.text.layoutParams as ViewGroup.MarginLayoutParams)
                .apply { topMargin = 0 }
            binding.text.layoutParams = paramsMl
        }
        binding.text.text = binding.root.context.getString(headerItem.titleResId)
    }
}
