// Stand-in for the payment SDK's transaction model under the name its PayPal and Google Pay screens
// import (SDK not served, deps.md 2.2): only the members those screens read and write.
package transaction

class TransactionModel {
    var transactionId: String? = null
    var merchantId: String? = null
    var pairingId: String? = null
    var selectedSymbol: String? = null
    val paymentConfig = PaymentConfig()

    /** The wallet settings: none are set, so no Google Pay sheet can be requested. */
    class PaymentConfig {
        var googlePay: Any? = null
        var isTestMode = true
    }
}
