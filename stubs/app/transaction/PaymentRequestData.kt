// Stand-in for the payment SDK's authorization request data (SDK not served, deps.md 2.2): the optional
// fields its authorize XML builder writes; the app never fills them, as no request reaches a server.
package app.transaction

import payment2.SettlementType
import payment2.ThreeDsParams

class PaymentRequestData(
    val requestType: SettlementType = SettlementType.NORMAL,
    val extraParams: Map<String, String>? = null,
    val cvv: String? = null,
    val fraudSessionId: String? = null,
    val threeDsParams: ThreeDsParams? = null,
    val easyPaymentInfo: String? = null,
    val transactionId: String? = null,
    val billingAddress: Fields? = null,
    val shippingAddress: Fields? = null,
    val extras: Fields? = null,
) {
    /** A named group of request parameters (an address, extras). */
    class Fields(val params: Map<String, String>) {
        fun asMap(): Map<String, String> = params
    }
}
