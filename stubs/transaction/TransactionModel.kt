// Stand-in for the payment SDK's transaction model under the name its PayPal, Google Pay, Klarna
// and Samsung Pay screens import (SDK not served, deps.md 2.2): only the members those screens read and write.
package transaction

import ch.datatrans.payment.paymentmethods.SavedPaymentMethod

class TransactionModel {
    var transactionId: String? = null
    var merchantId: String? = null
    var pairingId: String? = null
    var selectedSymbol: String? = null
    val paymentConfig = PaymentConfig()
    var savedPaymentMethod: SavedPaymentMethod? = null
    var paymentDetails: PaymentDetails? = null
    val samsungPayConfig = SamsungPayConfig()

    class PaymentDetails(val formattedAmount: String)

    /** Samsung Pay's settings: none. */
    class SamsungPayConfig

    /** The wallet settings: none are set, so no Google Pay sheet can be requested. */
    class PaymentConfig {
        var googlePay: Any? = null
        var isTestMode = true
    }
}
