// Stand-in for the payment SDK's payment callbacks and its redirect-URL parser (SDK not served, deps.md 2.2).
package app.payment

import android.net.Uri

/** What a payment step reports: cancelled, failed, paid (with the redirect's parameters), or a page to open. */
interface PaymentListener {
    fun onCancel()
    fun onError(e: Exception)
    fun onSuccess(merchantRef: String?, parameters: MutableMap<String, String>)
    fun openUrl(url: String)
}

object UrlParser {
    /** The query parameters of [url], the last value winning for a repeated name. */
    fun parse(url: String): MutableMap<String, String> {
        val uri = Uri.parse(url)
        return uri.queryParameterNames.associateWithTo(mutableMapOf()) { uri.getQueryParameter(it).orEmpty() }
    }
}
