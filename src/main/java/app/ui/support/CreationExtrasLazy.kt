/*
 * Supplies ViewModel creation extras on demand. Extras from the initializer take priority.
 * Otherwise the owner's default extras are used, and empty extras if the owner has no default
 * factory.
 */
package app.ui.support

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

    class CreationExtrasLazy(
        private val initializer: (() -> CreationExtras)?,
        private val owner: Lazy<ViewModelStoreOwner>,
    ) : () -> CreationExtras {

        /**
         * The owner Lazy is only resolved on the fallback path, so a non-null initializer result
         * never touches the owner.
         */
        override fun invoke(): CreationExtras {
            // Try to get default extras provided in initializer.
            initializer?.invoke()?.let {
                return it
            }
            // Otherwise fallback to default extras from owner.
            return owner.value.let { owner ->
                if (owner is HasDefaultViewModelProviderFactory) {
                    owner.defaultViewModelCreationExtras
                } else {
                    CreationExtras.Empty
                }
            }
        }
    }
