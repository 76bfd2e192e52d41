/*
 * Holds one payment transaction's mutable state, whose setters update related fields:
 * selectedPaymentMethod narrows paymentMethods, which checks module availability and may preselect
 * paymentMethodType, and selectedSavedMethod sets paymentMethodType and velravoData. copy
 * reassigns fields into a new model, so these setters run again and assignment order decides the
 * final values.
 */
package payment2

import app.velravo.VelravoType
import app.support.ModuleAvailability
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import ch.datatrans.payment.paymentmethods.SavedVelravo
import ch.datatrans.payment.paymentmethods.SavedPaymentMethod
import payment.CardDetails
import java.util.UUID

internal class TransactionModel {

    lateinit var mobileToken: String
    var isSaved = false
    /**
     * Each new model gets a random UUID, but copy overwrites it so a copy keeps the same request
     * id.
     */
    var requestId: String = UUID.randomUUID().toString()

    var pendingAction: AliasRequest? = null
    var savedMethod: SavedPaymentMethod? = null
    var selectedPaymentMethod: CardDetails? = null
        set(value) {
            // A non-null value replaces paymentMethods with its single type, which through that
            // setter also sets paymentMethodType.
            value?.let { paymentMethods = listOf(it.type) }
            field = value
        }
    var options: PaymentConfig = PaymentConfig()
    var paymentMethodType: PaymentMethodType? = null
    var paymentMethods = listOf<PaymentMethodType>()
        set(value) {
            with(ModuleAvailability) { value.requireModulesAvailable() }

            // Example: a single entry, or an all-credit-card list, preselects its first type;
            // empty or mixed lists leave paymentMethodType unchanged.
            if (value.size == 1) {
                paymentMethodType = value.first()
            } else if (value.isNotEmpty()) {
                // only credit cards: preselect the first one
                if (value.all { it.isCreditCard }) {
                    paymentMethodType = value.first()
                }
            }
            field = value
        }
    var payment: Payment? = null
    var selectedSavedMethod: SavedPaymentMethod? = null
        set(value) {
            value?.let {
                paymentMethodType = value.f()
                // Becomes null for any saved method that is not a SavedVelravo. A null value
                // leaves both fields unchanged.
                velravoData =
                    (value as? SavedVelravo)?.i()
            }
            field = value
        }
    var savedMethods = listOf<SavedPaymentMethod>()
    var merchantRef: String? = null
    var googlePayRequest: String? = null
    var velravoData: VelravoType? = null
    var sessionLanguage: String? = null

    internal fun copy(): TransactionModel {
        return TransactionModel().also {
            it.mobileToken = mobileToken
            it.isSaved = isSaved
            it.requestId = requestId
            it.savedMethod = savedMethod
            it.pendingAction = pendingAction
            it.selectedPaymentMethod = selectedPaymentMethod
            // Only the reference is copied, so both models share one PaymentConfig.
            it.options = options
            it.paymentMethods = paymentMethods
            // Assigned after paymentMethods so the copied type replaces any value that setter just
            // chose.
            it.paymentMethodType = paymentMethodType
            it.payment = payment
            it.selectedSavedMethod = selectedSavedMethod
            it.savedMethods = savedMethods
            it.merchantRef = merchantRef
            it.velravoData = velravoData
            it.sessionLanguage = sessionLanguage
        }
    }

    val canPayWithSavedMethods: Boolean
        get() {
            // Any pending alias request rules out saved methods; otherwise the result is true
            // exactly when savedMethods is non-empty.
            if (pendingAction != null) {
                return false
            }
            val hasSavedMethods = savedMethods.isNotEmpty()
            val hasGpay = paymentMethods.contains(PaymentMethodType.GOOGLE_PAY)
            val hasSamsung = paymentMethods.contains(PaymentMethodType.SAMSUNG_PAY)
            return hasSavedMethods
        }
}
