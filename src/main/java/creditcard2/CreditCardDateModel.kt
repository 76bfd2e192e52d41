/*
 * Reads an MMYY string: valid only with four characters, month 1..12 and year 21..99.
 */
package creditcard2

data class CreditCardDateModel(var date: String) {
  val month
    get() = if (date.length >= 2) date.take(2).toIntOrNull() else null

  val year
    get() = if (date.length == 4) date.substring(2).toIntOrNull() else null

  val isValid: Boolean
    get() = date.length == 4 && month?.let { it in 1..12 } == true && year?.let { it in 21..99 } ==
        true
}
