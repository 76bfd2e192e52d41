package payment2

import app.velravo.VelravoConfig
import payment.CardType
import java.util.Locale

/**
 * Every property has a default, so a fresh instance is usable as is and callers set only what they
 * need.
 */
class PaymentConfig {
    var countryCode: String? = null
    var billingAddress: VelravoConfig? = null
    var shippingAddress: ThreeDsParams? = null
    var customer: BillingAddress? = null
    var merchantId: String? = null
    var reference: String? = null
    var returnUrl: String? = null
    var isTestMode: Boolean = false
    /** Only credit cards (and methods saved under a stand-in alias) are offered. */
    var cardsOnly: Boolean = false

    var clientToken: String? = null

    var deliveryInfo: ShippingAddress? = null
    var isFirstPurchase: Boolean = false
    var isRecurring: Boolean = false
    var orderLines: StateSnapshot? = null

    internal var klarnaInfo: KlarnaPaymentInfo? = null
    var isCompleted: Boolean = false
    var isCancelled: Boolean = false

    /**
     * Specify which payment method should be opened directly.
     */
    var paymentMethodType: CardType = CardType.CREDIT_OR_DEBIT_CARD

    /**
     * Display language as a two-letter lowercase ISO 639-1 language code.
     *
     * Default: The language returned by [Locale].getDefault()
     */
    var language: String = Locale.getDefault().getLanguage()
    /**
     * Exposed to Java as a plain field; the map cannot be replaced, but its entries can be
     * changed.
     */
    @JvmField
    val parameters: MutableMap<String, String> = mutableMapOf()

    /**
     * Settlement type for the transaction: Normal (NOA), Auto Settlement (CAA)
     * or Split Settlement (SPL).
     */
    var settlementType: SettlementType = SettlementType.NORMAL
}
