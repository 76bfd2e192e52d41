/*
 * Card data whose constructor rejects payment types that are not credit cards and requires a CVV
 * whenever the type defines a nonzero CVV length.
 */
package payment

import ch.datatrans.payment.paymentmethods.CardExpiryDate
import ch.datatrans.payment.paymentmethods.PaymentMethodType

class CardDetails(
  val type: PaymentMethodType,
  val number: String,
  val expiryDate: CardExpiryDate,
  val cvv: String? = null,
  val cardholder: String? = null
) {
  init {
    require(type.isCreditCard) { "Invalid payment method" }
    if (type.cvvLength != 0) requireNotNull(cvv) { "CVV must not be null for this card type." }
  }
}
