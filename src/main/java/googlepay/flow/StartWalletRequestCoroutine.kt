/*
 * Starts a Google Pay wallet transaction from the wallet token and selected symbol, then maps each
 * failure kind to its own wallet state.
 */
package googlepay.flow

import app.error.ServiceException
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import javax.net.ssl.SSLException

internal suspend fun GooglePayFlowViewModel.startWalletRequestCoroutine() {
    try {
        // A missing symbol throws NullPointerException here, which reaches the general Exception
        // handler.
        val amountCurrencySymbol = transactionModel.selectedSymbol!!
        // The same client instance both runs the request and is handed to it
        val client = DatatransClientProvider.instance()
        val result = client.execute(
            WalletRequestAction(
                client,
                walletToken,
                amountCurrencySymbol,
                PaymentMethodType.GOOGLE_PAY
            ),
            "Unable to start wallet service."
        )

        handleTransactionStarted(result.transactionId)
    } catch (e: SSLException) {
        // SSLException must be caught before Exception, which would otherwise absorb it.
        walletState.value = Resource.error(WalletSslErrorAction(this, e))
    } catch (e: ServiceException) {
        // Dismissing the disruption block resets the wallet state and error.
        walletState.value = Resource.block(DisruptionSettings(this), ResetWalletStateAction(this))
    } catch (e: Exception) {
        handleError(e)
    }
}
