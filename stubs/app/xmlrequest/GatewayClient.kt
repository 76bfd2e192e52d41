// Stand-in for the payment SDK's HTTP client and its stores (SDK not served, deps.md 2.2): no payment
// server is reached; every request fails, so the SDK's calls end in their own error path (unpaid).
package app.xmlrequest

import java.io.IOException
import java.net.URL

class GatewayClient(val endpoints: Endpoints = Endpoints()) {

    /** The device and SDK facts the SDK adds to each request; the stand-in sends none. */
    val metaInformation: Map<String, String> = emptyMap()

    /** The payment server's addresses; the stand-in points them at localhost. */
    class Endpoints(private val base: String = "http://localhost/upp/") {
        fun getApiUrl(path: String): URL = URL(base + "api/" + path)
        fun getUrl(path: String): URL = URL(base + "jsp/" + path)
        fun urlFor(path: String): URL = URL(base + path)
    }

    fun post(url: URL, body: String, contentType: String): String =
        throw IOException("Payment server stand-in: $url declined")

    fun sendRequest(url: URL, body: String, contentType: String): String = post(url, body, contentType)
}

/** The SDK's saved-method store; nothing is kept. */
class DataStore

/** The SDK's factory of web payment pages: the page address on the payment server stand-in (nothing opens it). */
class WebRequestFactory {
    internal fun createUrl(payment: payment2.Payment, model: payment2.TransactionModel): String =
        GatewayClient.Endpoints().getUrl("startPayment?merchantId=${payment.merchantId}&refno=${payment.refno}" +
            "&amount=${payment.amount}&currency=${payment.currencyCode}&paymentmethod=${model.paymentMethodType?.identifier}").toString()

    internal fun createRequest(payment: payment2.Payment, model: payment2.TransactionModel, postFinanceInfo: Any): String =
        createUrl(payment, model)
}
