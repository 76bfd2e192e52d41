/*
 * Notifies the listener of a cancellation when a URL starts with the cancel URL, ignoring case;
 * shouldOverride is always true.
 */
package app.redirect

import app.payment.PaymentListener

internal class CancelUrlHandler(private val cancelUrl: String, private val listener: PaymentListener) : UrlHandler {

    override fun matchesUrl(url: String): Boolean =
        url.startsWith(cancelUrl, ignoreCase = true)

    override fun shouldOverride(url: String): Boolean = true

    override fun onMatched(url: String) {
        listener.onCancel()
    }
}
