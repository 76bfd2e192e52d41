/*
 * An EMPTY row for a role. Its id is the roleId hash plus one, so it differs from that role's
 * header id.
 */
package app.items.payment

data class PaymentMethodEmptyItem(
  val roleId: String
) : PaymentItem {
  override val type: PaymentItem.PaymentItemType = PaymentItem.PaymentItemType.EMPTY
  override val id: Long = roleId.hashCode() + 1L
}
