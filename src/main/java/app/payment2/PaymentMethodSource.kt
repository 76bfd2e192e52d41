package app.payment2

import ch.datatrans.payment.paymentmethods.PaymentMethodType

/**
 * Payment method source.
 */
interface PaymentMethodSource {
    /** Returns the payment method type. */
    fun getPaymentMethodType(): PaymentMethodType

    /** Returns whether this source is available. */
    suspend fun isAvailable(): Boolean
}
