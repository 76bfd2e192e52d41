/*
 * Binds a saved payment method card with its title, subtitle, brand image and expired state. The
 * card and its button both send the same removal request to the callback.
 */
package app.summary.viewholders

import android.view.View
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.binding.PaymentCardBinding
import app.items.payment.PaymentMethodItem
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.model.PaymentMethod2
import paymentmethod.list.PaymentMethodListAdapter.PaymentMethodListCallback

internal class PaymentCardViewHolder(
    private val binding: PaymentCardBinding,
    private val callback: PaymentMethodListCallback,
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: PaymentMethodItem, id: Int?) {
            val isExpired = item.paymentMethodDto.isExpired()

            // A null id sets View.NO_ID, which clears an id left by an earlier bind.
            binding.root.id = id ?: View.NO_ID

            // Title, subtitle and image are filled only when the type code is present and
            // PaymentMethod2 recognises it.
            item.paymentMethodDto.datatransPaymentMethodType?.let { typeCode ->
                PaymentMethod2.fromIdentifier(typeCode)?.let { definition ->
                    binding.title.text = item.paymentMethodDto.mainLine
                    // Expired methods show a message built from the formatted expiry instead of
                    // the sub line.
                    binding.subTitle.text = if (isExpired) {
                        binding.root.context.getString(
                            R.string.payment_method_expired_with_date,
                            item.paymentMethodDto.getFormattedExpiry(),
                        )
                    } else {
                        item.paymentMethodDto.subLine
                    }
                    // Hides the subtitle only when its text is empty, for example an unexpired
                    // method with a blank sub line.
                    binding.subTitle.isVisible = binding.subTitle.text.isNotEmpty()
                    binding.image.setImageResource(definition.getDrawableResourceId())
                }
            }

            // Listeners are reassigned on every bind so they capture the current item when the
            // holder is recycled.
            binding.button.setOnClickListener {
                callback.onRemovePaymentMethod(
                    item.paymentMethodDto.identifier,
                    item.roleId,
                    item.paymentMethodDto.mainLine,
                )
            }
            binding.root.setOnClickListener {
                callback.onRemovePaymentMethod(
                    item.paymentMethodDto.identifier,
                    item.roleId,
                    item.paymentMethodDto.mainLine,
                )
            }
            // Expired methods get a disabled title, but clicks are still handled.
            binding.title.isEnabled = !isExpired
        }
    }
