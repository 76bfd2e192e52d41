/*
 * LabelProvider that fills the module-not-loaded message with the payment method's own title, not
 * resolveTitle's override, resolved when labelFor receives a Context.
 */
package app.support

import android.content.Context
import ch.datatrans.payment.R
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import app.labels.LabelProvider

class ModuleNotLoadedMessage(val paymentMethodType: PaymentMethodType) : LabelProvider {
    override fun labelFor(context: Context): String {
        return context.getString(
            R.string.error_message_payment_method_module_not_loaded,
            paymentMethodType.title.labelFor(context)
        )
    }
}
