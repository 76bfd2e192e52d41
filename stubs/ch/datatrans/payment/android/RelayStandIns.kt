// Stand-in for the older payment SDK's helpers behind its ExternalProcessRelayActivity (SDK not served,
// deps.md 2.2): the result relay only keeps the last result it got, the browser is the default one, and
// the Google Pay request is built from the payment and the config's gateway.
package ch.datatrans.payment.android

import android.app.Activity
import android.content.Context
import ch.datatrans.payment.GooglePayConfig
import ch.datatrans.payment.Payment
import com.google.android.gms.wallet.PaymentsClient
import com.google.android.gms.wallet.Wallet
import com.google.android.gms.wallet.WalletConstants
import org.json.JSONArray
import org.json.JSONObject

object Flags {
    /** 0: the relay finishes as soon as a result came back. */
    @JvmField
    var finishOnResult = 0
}

object PackageResolver {
    /** The package of the browser to open [url] in; null lets the system choose. */
    @JvmStatic
    fun resolvePackage(context: Context, url: String?): String? = null
}

object PaymentResultHandler {
    /** The last result relayed: "dismiss", "complete", "error <code>", "success" or "url <url>". */
    @JvmStatic
    var lastResult: String? = null
        private set

    @JvmStatic fun onDismiss() { lastResult = "dismiss" }
    @JvmStatic fun onComplete() { lastResult = "complete" }
    @JvmStatic fun onError(code: Int) { lastResult = "error $code" }
    @JvmStatic fun onSuccess(token: String?) { lastResult = "success" }
    @JvmStatic fun onNewUrl(url: String?) { lastResult = "url $url" }
}

class GooglePayHelper(private val config: GooglePayConfig) {
    fun createPaymentsClient(activity: Activity, forceTest: Boolean): PaymentsClient = Wallet.getPaymentsClient(
        activity,
        Wallet.WalletOptions.Builder()
            .setEnvironment(if (forceTest) WalletConstants.ENVIRONMENT_TEST else WalletConstants.ENVIRONMENT_PRODUCTION)
            .build()
    )

    /** A Google Pay card request for the payment's amount (in cents) and currency, tokenized by the config's gateway. */
    fun buildRequestJson(payment: Payment): JSONObject = JSONObject()
        .put("apiVersion", 2).put("apiVersionMinor", 0)
        .put("allowedPaymentMethods", JSONArray().put(JSONObject().put("type", "CARD")
            .put("tokenizationSpecification", JSONObject().put("type", "PAYMENT_GATEWAY")
                .put("parameters", JSONObject().put("gateway", "datatrans").put("gatewayMerchantId", config.gatewayId)))))
        .put("transactionInfo", JSONObject().put("totalPriceStatus", "FINAL")
            .put("totalPrice", "%d.%02d".format(payment.amount / 100, payment.amount % 100))
            .put("currencyCode", payment.currency))
}
