/*
 * Immutable value object holding a payment's amount, currency, merchant and reference.
 */
package payment2

public data class Payment(
    val amount: Int,
    val currencyCode: String,
    val merchantId: String,
    val refno: String,
    val localizedPriceDescription: String,
)
