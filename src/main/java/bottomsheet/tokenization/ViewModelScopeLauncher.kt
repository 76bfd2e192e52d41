/*
 * Callable that runs resetTokenization in a coroutine on the view model's scope, so invoke returns
 * without waiting.
 */
package bottomsheet.tokenization

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class ViewModelScopeLauncher(private val viewModel: TokenizationViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.viewModelScope.launch {
            viewModel.resetTokenization()
        }
    }
}
