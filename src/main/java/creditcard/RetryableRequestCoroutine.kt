/*
 * Runs a suspend block through the view model's retry.
 */
package creditcard

suspend fun CreditCardFlowViewModel.retryableRequestCoroutine(block: suspend () -> Unit) {
    retry(block)
}
