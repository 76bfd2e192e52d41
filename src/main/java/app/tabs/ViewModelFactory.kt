/*
 * Adapts AbstractSavedStateViewModelFactory to a single createViewModel hook that receives the
 * SavedStateHandle. The result is cast unchecked to the requested class, so callers must request
 * VM or a supertype of it.
 */
package app.tabs

import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.savedstate.SavedStateRegistryOwner

/**
 * Base factory for ViewModels created with a [SavedStateHandle].
 */
abstract class ViewModelFactory<VM : ViewModel>(savedStateRegistryOwner: SavedStateRegistryOwner) :
    AbstractSavedStateViewModelFactory(savedStateRegistryOwner, null) {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(
        key: String,
        modelClass: Class<T>,
        savedStateHandle: SavedStateHandle,
    ): T = createViewModel(savedStateHandle) as T

    abstract fun createViewModel(savedStateHandle: SavedStateHandle): VM
}
