// Stand-in for the payment SDK's web payment step with its listener (SDK not served, deps.md 2.2): it
// carries only the page address; no payment page opens.
package app.payment.process

import app.payment.PaymentListener
import ch.datatrans.payment.paymentmethods.PaymentMethodType

class WebProcessAction(url: String, val type: PaymentMethodType, val listener: PaymentListener, val external: Boolean = true) :
    WebProcess(url)
