/*
 * Pairs a merchant identifier with a currency code in one immutable value.
 */
package payment2

data class AliasRequest(val merchantId: String, val currencyCode: String)
