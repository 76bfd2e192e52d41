// Stand-in for the payment SDK's payment listener under the name its PayPal screen imports (SDK not
// served, deps.md 2.2).
package listener

interface PaymentListener {
    fun onEvent(event: String?, parameters: Map<String, String>)
    fun onError(e: Exception)
}
