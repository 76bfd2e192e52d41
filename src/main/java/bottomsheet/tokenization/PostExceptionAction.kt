/*
 * Wraps an SSLException as a callable that clears the view model's loading value and publishes the
 * exception, wrapped in PCIPTokenizationRequestException, on its error value.
 */
package bottomsheet.tokenization

import ch.datatrans.payment.exception.PCIPTokenizationRequestException
import javax.net.ssl.SSLException

class PostExceptionAction(private val viewModel: TokenizationViewModel, private val exception: SSLException) : () -> Unit {
        override fun invoke() {
            // stop loading and report the SSL failure
            viewModel.loading.value = null
            viewModel.error.value = PCIPTokenizationRequestException(null, exception)
        }
    }
