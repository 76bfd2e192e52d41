// Stand-in for the payment SDK's settings, session models and label helpers under the names its Klarna
// screen imports (SDK not served, deps.md 2.2): no return URL is set, and a session is a plain error
// model whose dismissal runs its action.
package common

import android.view.View
import android.widget.TextView
import app.labels.LabelProvider
import app.ui.error.DismissibleErrorModel
import app.ui.error.PayPalSession
import ch.datatrans.payment.R
import ch.datatrans.payment.paymentmethods.PaymentMethodType

object Sdk {
    class Settings(val returnUrl: String?)

    object settingsStore {
        fun current() = Settings(null)
    }

    object sessions {
        fun create(action: () -> Unit): PayPalSession =
            DismissibleErrorModel(R.string.error_title_generic, PaymentMethodType.KLARNA.title, action)
    }
}

object DialogShower {
    fun labelProviderFor(type: PaymentMethodType): LabelProvider = type.title

    fun applyLabel(view: TextView, label: LabelProvider?) {
        view.text = label?.labelFor(view.context)
    }

    fun disableTemporarily(view: View, millis: Long) {
        view.isEnabled = false
        view.postDelayed({ view.isEnabled = true }, millis)
    }
}
