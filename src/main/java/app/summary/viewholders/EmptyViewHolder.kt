/*
 * Holds the placeholder row shown when the payment method list is empty.
 */
package app.summary.viewholders

import androidx.recyclerview.widget.RecyclerView
import app.binding.PaymentMethodEmptyBinding

internal class EmptyViewHolder(binding: PaymentMethodEmptyBinding) :
    RecyclerView.ViewHolder(binding.root)
