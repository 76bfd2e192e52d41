package app.dates

import java.math.BigDecimal

/**
 * Amounts in francs carry two decimals; zero() is the amount of an offer without a price.
 */
object Money {
    fun zero(): BigDecimal = BigDecimal.ZERO.setScale(2)
}
