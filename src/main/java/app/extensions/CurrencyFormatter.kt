/*
 * Formats BigDecimal amounts with grouping and exactly two decimals using Swiss German symbols,
 * optionally prefixed by a currency code.
 */
package app.extensions

import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

private val DECIMAL_FORMAT = DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(Locale("de", "ch")))

/**
 * For example, a value of 5 gives "CHF 5.00".
 */
fun BigDecimal.formatWithCurrency(currency: String = "CHF") = "$currency ${formatAmount()}"

fun BigDecimal.formatAmount(): String = DECIMAL_FORMAT.format(this)

/** Callers that format through the object name. */
object CurrencyFormatter {
    fun formatAmount(amount: BigDecimal): String = amount.formatAmount()
}
