/*
 * Retry action for the connection-error dialog; invoking it reruns start on the view model.
 */
package initialtransaction

internal class StartReference(private val receiver: InitialTransactionViewModel) : () -> Unit {
    override fun invoke() {
        receiver.start()
    }
}
