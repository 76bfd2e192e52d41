/*
 * Builds the success, error and cancel return URLs once, at construction, from the same scheme and
 * host. A null callback scheme falls back to https, and testing switches the host to the sandbox
 * one.
 */
package app.xmlrequest

class ReturnUrls(appCallbackScheme: String?, testingEnabled: Boolean) {

    val successUrl: String = buildUrl(appCallbackScheme, testingEnabled, "successPage.jsp")
    val errorUrl: String = buildUrl(appCallbackScheme, testingEnabled, "errorPage.jsp")
    val cancelUrl: String = buildUrl(appCallbackScheme, testingEnabled, "cancelPage.jsp")

    fun buildUrl(appCallbackScheme: String?, testingEnabled: Boolean, relativePath: String): String {
        val sb = StringBuilder()
        sb.append(appCallbackScheme ?: "https").append("://")
        sb.append(if (testingEnabled) "pay.sandbox" else "pay").append(".datatrans.com/upp/merchant/")
        sb.append(relativePath)
        return sb.toString()
    }
}
