package bottomsheet.tokenization

/**
 * Clearing both values leaves the view model with no pending load and no result.
 */
class ClearStateAction(private val viewModel: TokenizationViewModel) : () -> Unit {
        override fun invoke() {
            // reset tokenization result and loading state
            viewModel.loading.value = null
            viewModel.result.value = null
        }
    }
