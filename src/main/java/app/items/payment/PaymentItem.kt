/*
 * The contract for payment rows: a HEADER, PAYMENT_METHOD or EMPTY type tag plus a Long id.
 */
package app.items.payment

interface PaymentItem {
  enum class PaymentItemType {
    HEADER,
    PAYMENT_METHOD,
    EMPTY
  }

  val type: PaymentItemType
  val id: Long
}
