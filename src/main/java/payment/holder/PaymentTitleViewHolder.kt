/*
 * Binds a section header that shows the item's title resource.
 */
package payment.holder

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.PaymentMethodHeaderBinding2
import app.payment.selection.HeaderItem

internal class PaymentTitleViewHolder(
    private val binding: PaymentMethodHeaderBinding2
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(item: HeaderItem) {
        // The first row drops the text's top margin. Reassigning layoutParams makes the view apply
        // the changed margin.
        if (bindingAdapterPosition == 0) {
            (binding.text.layoutParams as ViewGroup.MarginLayoutParams).topMargin = 0
            binding.text.layoutParams = binding.text.layoutParams
        }
        binding.text.setText(itemView.context.getString(item.titleRes))
    }
}
