// Stand-in for the payment SDK's gateway calls of the mobile-payment app flow (SDK not served, deps.md
// 2.2): no payment server is reached; the payment start and the registration result are declined, and a
// call run through the client fails with the client stand-in, so the flow ends in its own error dialog.
package app.melrivel

import app.payment.TokenResult
import app.xmlrequest.GatewayClient
import ch.datatrans.payment.exception.BackendException
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import payment2.Payment
import payment2.PaymentConfig

internal fun GatewayClient.initPayment(payment: Payment, type: PaymentMethodType, options: PaymentConfig): TokenResult =
    throw BackendException("Payment declined", "declined", 1403, null)

/** Runs a gateway call off the main thread. */
internal suspend fun <T> GatewayClient.execute(call: () -> T, message: String): T = withContext(Dispatchers.IO) { call() }

/** Asks for the registration's result once the app reports success; declined. */
internal fun MelrivelFlowViewModel.successCoroutine(): suspend () -> Unit = {
    throw BackendException("Registration declined", "declined", 1403, transactionModel.merchantRef)
}
