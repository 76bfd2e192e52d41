/*
 * Binds one payment method row. The title shows the method's main line, with a checkmark and font
 * weight marking selection. An expired method is disabled, shows an expiry note and has no click
 * action. The background rounding follows the row's place in its group. A selectable row reports
 * its payment method DTO to the listener when tapped.
 */
package payment.holder

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.binding.PaymentMethodItemBinding
import app.dates.ErrorIllustration
import app.payment.selection.PaymentMethodSelectionItem
import app.ui.helpers.getDrawableOrThrow
import app.ui.helpers.setEnabledRecursively
import ch.sbb.mobile.android.vnext.R
import paymentmethodselection.PaymentMethodSelectionAdapter

internal class PaymentMethodViewHolder(
    private val binding: PaymentMethodItemBinding,
    private val callback: PaymentMethodSelectionAdapter.PaymentMethodSelectionListener
) : RecyclerView.ViewHolder(binding.root) {
    fun bind(item: PaymentMethodSelectionItem, id: Int?) {
        // A null id sets View.NO_ID, clearing any id the recycled view carried.
        binding.root.id = id ?: View.NO_ID

        val context: Context = binding.root.context
        // Icon and content description are set only when the payment method type is non-null. The
        // description reads "<type name>: <main line>", plus the currently-selected label when the
        // item is selected.
        item.paymentMethodDto.paymentMethodType?.apply {
            binding.icon.setImageResource(getDrawableResourceId())

            val title = StringBuilder().apply {
                append(context.getString(getNameResourceId()))
                append(": ")
                append(item.paymentMethodDto.mainLine)
            }

            binding.root.contentDescription = if (item.isSelected) {
                title.apply {
                    append(" ")
                    append(context.getString(R.string.accessibility_label_currently_selected))
                }.toString()
            } else title.toString()
        }

        binding.title.text = item.paymentMethodDto.mainLine
        // Only the end slot can hold a drawable; a resource id of 0 leaves it empty.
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
        // Each branch sets the enabled state, subline and click listener. This way a recycled row
        // never keeps the expired or selectable state of a previous item.
        if (item.paymentMethodDto.isExpired()) {
            binding.root.setEnabledRecursively(false)
            binding.subline.visibility = View.VISIBLE
            binding.subline.setText(R.string.payment_method_expired)
            binding.root.setOnClickListener(null)
        } else {
            binding.root.setEnabledRecursively(true)
            binding.subline.visibility = View.GONE
            binding.root.setOnClickListener {
                callback.onPaymentMethodSelected(
                    item.paymentMethodDto
                )
            }
        }
        // When startElement and endElement are both true, the row is a group of one and gets fully
        // rounded corners. Start only rounds the top, end only rounds the bottom, and neither uses
        // the square ripple.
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
