/*
 * Shows a section header in the payment method list, taking its text from a plain title or a
 * string resource.
 */
package app.summary.viewholders

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.PaymentMethodHeaderBinding
import app.items.payment.PaymentMethodHeaderItem

internal class TitleViewHolder(private val binding: PaymentMethodHeaderBinding) : RecyclerView.ViewHolder(binding.root) {

    fun bind(item: PaymentMethodHeaderItem) {
        // The header at adapter position 0 gets no top margin.
        if (bindingAdapterPosition == 0) {
            val params = binding.title.layoutParams as ViewGroup.MarginLayoutParams
            params.topMargin = 0
            binding.title.layoutParams = params
        }
        item.title?.let {
            binding.title.text = it
        }
        // Applied after title, so titleRes wins when both are set.
        item.titleRes?.let {
            binding.title.text = binding.root.context.getString(it)
        }
    }
}
