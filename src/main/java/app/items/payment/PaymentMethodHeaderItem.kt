/*
 * A header row for a role, with an optional literal title or string resource. Its id is the roleId
 * hash widened to Long.
 */
package app.items.payment

import androidx.annotation.StringRes

data class PaymentMethodHeaderItem(
  val roleId: String,
  val title: String? = null,
  @StringRes val titleRes: Int? = null,
) : PaymentItem {
  override val type: PaymentItem.PaymentItemType = PaymentItem.PaymentItemType.HEADER
  override val id: Long = roleId.hashCode().toLong()
}
