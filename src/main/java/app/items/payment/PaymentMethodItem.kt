/*
 * Wraps a payment method for a role that may be null. The id is javaHashCode of the method's
 * identifier, so the role never affects it.
 */
package app.items.payment

import app.ui.helpers.javaHashCode
import ch.sbb.mobile.android.vnext.common.dto.PaymentMethodDto

data class PaymentMethodItem(
  val paymentMethodDto: PaymentMethodDto,
  val roleId: String?
) : PaymentItem {
  override val type: PaymentItem.PaymentItemType = PaymentItem.PaymentItemType.PAYMENT_METHOD
  override val id: Long = paymentMethodDto.identifier.javaHashCode()
}
