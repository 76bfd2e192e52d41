// Stand-in for the payment SDK's payment request (SDK not served, deps.md 2.2): the mobile token, the
// card or saved methods to offer and the options the app hands the SDK's payment screen.
package app.payment.mobiletoken

import ch.datatrans.payment.paymentmethods.SavedPaymentMethod
import payment.CardDetails
import payment2.PaymentConfig

class MobileTokenRequest(val mobileToken: String, val selectedPaymentMethod: CardDetails? = null) {
    var savedPaymentMethods: List<SavedPaymentMethod> = emptyList()
    var savedMethod: SavedPaymentMethod? = null
    var options = PaymentConfig()
}
