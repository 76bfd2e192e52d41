// Stand-in for the payment SDK's transaction model under the name its PayPal screen imports (SDK not
// served, deps.md 2.2): only the ids that screen reads and writes.
package transaction

class TransactionModel {
    var transactionId: String? = null
    var merchantId: String? = null
    var pairingId: String? = null
}
