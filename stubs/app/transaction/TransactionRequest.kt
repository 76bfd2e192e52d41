// Stand-in for the payment SDK's server-side transaction request (SDK not served, deps.md 2.2): the
// fields its alias and split-authorization XML builders write.
package app.transaction

import payment2.SettlementType

class TransactionRequest(
    val merchantId: String,
    val refno: String,
    val transactionId: String?,
    val type: SettlementType = SettlementType.NORMAL,
    val merchantProperties: Map<String, String> = emptyMap(),
    val authorizationCode: String? = null,
)
