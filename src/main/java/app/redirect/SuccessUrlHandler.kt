/*
 * Handles URLs that start with the success URL, ignoring case, by parsing their parameters and
 * passing the uppTransactionId entry and all parameters to the listener; shouldOverride is always
 * true.
 */
package app.redirect

import app.payment.PaymentListener
import app.payment.UrlParser

internal class SuccessUrlHandler(private val successUrl: String, private val listener: PaymentListener) : UrlHandler {

    override fun matchesUrl(url: String): Boolean =
        url.startsWith(successUrl, ignoreCase = true)

    override fun shouldOverride(url: String): Boolean = true

    override fun onMatched(url: String) {
        val parameters = UrlParser.parse(url)
        val transactionId = parameters["uppTransactionId"]
        listener.onSuccess(transactionId, parameters)
    }
}
