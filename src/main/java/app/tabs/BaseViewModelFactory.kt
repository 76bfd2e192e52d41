package app.tabs

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Base factory for ViewModels created without a saved state handle.
 */
abstract class BaseViewModelFactory<VM : ViewModel> : ViewModelProvider.Factory {

    /**
     * modelClass is ignored, so a request for any class other than VM fails with
     * ClassCastException at the caller.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = createViewModel() as T

    abstract fun createViewModel(): VM
}
