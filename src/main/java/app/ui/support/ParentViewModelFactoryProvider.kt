package app.ui.support

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

/**
 * Allows to retrieve parent factory for the ViewModel creation.
 */
class ParentViewModelFactoryProvider(val fragment: Fragment) : () -> ViewModelProvider.Factory {

    /**
     * Throws when no parent fragment exists; the parent's own default factory is reused.
     */
    override fun invoke(): ViewModelProvider.Factory = fragment.requireParentFragment().defaultViewModelProviderFactory
}
