/*
 * Binds a B2B contract row in the payment selection list. It is laid out like a payment method row
 * but has a fixed icon, a fixed title prefix and no expiry handling. Tapping the row always
 * reports the item's userRoleDto and contractId to the listener.
 */
package payment.holder

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.binding.PaymentMethodItemBinding
import app.dates.ErrorIllustration
import app.payment.selection.PaymentMethodSelectionB2BItem
import app.ui.helpers.getDrawableOrThrow
import ch.sbb.mobile.android.vnext.R
import paymentmethodselection.PaymentMethodSelectionAdapter

internal class PaymentOptionViewHolder(
    private val binding: PaymentMethodItemBinding,
    private val callback: PaymentMethodSelectionAdapter.PaymentMethodSelectionListener
) : RecyclerView.ViewHolder(binding.root) {
    fun bind(item: PaymentMethodSelectionB2BItem, id: Int?) {
        binding.root.id = id ?: View.NO_ID

        val context: Context = binding.root.context

        // The content description becomes "<b2b payment options label>: <main line>". The
        // currently-selected label is appended when the item is selected.
        val title = StringBuilder().apply {
            append(context.getString(R.string.b2b_finalized_payment_options))
            append(": ")
            append(item.mainLine)
        }

        binding.root.contentDescription = if (item.isSelected) {
            title.apply {
                append(" ")
                append(context.getString(R.string.accessibility_label_currently_selected))
            }.toString()
        } else title.toString()

        binding.icon.setImageResource(R.drawable.ic_payment_b2b)
        binding.title.text = item.mainLine
        binding.title.setCompoundDrawablesRelativeWithIntrinsicBounds(
            0,
            0,
            if (item.isSelected) R.drawable.ic_checkmark else 0,
            0
        )
        if (item.isSelected) {
            ErrorIllustration.setBoldFont(binding.title, R.style.SbbTextView_Medium_Disableable)
        } else {
            ErrorIllustration.setLightFont(binding.title, R.style.SbbTextView_Medium_Disableable)
        }

        // The listener is set on every bind, so each contract row is clickable whatever item it
        // showed before.
        binding.root.setOnClickListener {
            callback.onContractSelected(
                item.userRoleDto,
                item.contractId
            )
        }
        // Rounding follows the same rule as payment method rows: both flags round all corners,
        // start only rounds the top, end only rounds the bottom.
        binding.root.background = when {
            item.startElement && item.endElement -> {
                context.getDrawableOrThrow(R.drawable.background_white_or_charcoal_ripple_round)
            }
            item.startElement -> {
                context.getDrawableOrThrow(R.drawable.background_white_or_charcoal_ripple_round_top)
            }
            item.endElement -> {
                context.getDrawableOrThrow(R.drawable.background_white_or_charcoal_ripple_round_bottom)
            }
            else -> {
                context.getDrawableOrThrow(R.drawable.background_white_or_charcoal_ripple)
            }
        }
    }
}
