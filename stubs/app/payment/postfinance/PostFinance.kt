// Stand-in for the payment SDK's PostFinance step (SDK not served, deps.md 2.2): like the web step it
// carries only the page address; no PostFinance page opens.
package app.payment.postfinance

import app.payment.PaymentListener
import app.payment.process.WebProcess
import ch.datatrans.payment.paymentmethods.PaymentMethodType

/** Asks the host to open a page outside the payment sheet. */
interface PaymentCallback {
    fun openUrl(url: String)
}

/** PostFinance's app settings; the stand-in has none. */
class PostFinanceInfo

class PostFinanceAction(url: String, val type: PaymentMethodType, val listener: PaymentListener) : WebProcess(url)
