/*
 * A payment list row with one button. Its click listener is set once at creation and forwards each
 * click to onButtonClicked, so there is no bind step.
 */
package payment.holder

import androidx.recyclerview.widget.RecyclerView
import app.binding.PaymentMethodButtonBinding
import paymentmethodselection.PaymentMethodSelectionAdapter

internal class PaymentActionViewHolder(
    binding: PaymentMethodButtonBinding,
    callback: PaymentMethodSelectionAdapter.PaymentMethodSelectionListener
) : RecyclerView.ViewHolder(binding.root) {
    init {
        binding.button.setOnClickListener { callback.onButtonClicked() }
    }
}
