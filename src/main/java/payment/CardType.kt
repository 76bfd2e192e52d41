/*
 * Card categories, each tied to a string resource for its display label.
 */
package payment

import ch.datatrans.payment.R

enum class CardType(internal val labelRes: Int) {
  CREDIT_OR_DEBIT_CARD(R.string.generic_credit_or_debit_card_name),
  CREDIT_CARD(R.string.generic_credit_card_name),
  DEBIT_CARD(R.string.generic_debit_card_name)
}
