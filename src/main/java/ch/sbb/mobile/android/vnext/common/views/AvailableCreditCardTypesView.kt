/*
 * Vertical LinearLayout that shows the allowed payment methods as rows of icon and name. The rows
 * are rebuilt on each setAvailableCreditCards call, below the content inflated at construction.
 */
package ch.sbb.mobile.android.vnext.common.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import ch.sbb.mobile.android.vnext.common.model.PaymentMethod2
import app.bindings.mobile.CreditCardBinding
import app.bindings.mobile.CreditCardTypesBinding

class AvailableCreditCardTypesView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    val binding = CreditCardTypesBinding.inflateInto(LayoutInflater.from(context), this)

    init {
        orientation = VERTICAL
    }

    fun setAvailableCreditCards(allowedPaymentMethodTypes: Set<PaymentMethod2>) {
        // Keeps the first child and removes every later one, which are the rows an earlier call
        // added, so repeated calls replace the list rather than append to it.
        if (childCount > 1) {
            removeViews(1, childCount - 1)
        }

        // UATP never gets a row. Each other method inflates a row attached straight to this view,
        // so rows appear in the set's iteration order.
        allowedPaymentMethodTypes
            .filter { it != PaymentMethod2.UATP }
            .forEach { paymentMethod ->
                val paymentMethodBinding =
                    CreditCardBinding.inflate(LayoutInflater.from(context), this, true)
                paymentMethodBinding.creditCardImage.setImageResource(paymentMethod.getDrawableResourceId())
                paymentMethodBinding.creditCardName.setText(paymentMethod.getNameResourceId())
            }
    }
}
