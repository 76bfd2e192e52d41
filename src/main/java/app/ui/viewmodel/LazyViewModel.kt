/*
 * Lazily resolves a ViewModel kept in its own ViewModelStore, which is chosen by key from a
 * ViewModelStoreMap held in the scope owner's store. Reading value finds or creates that per-key
 * store. It then gets the ViewModel under the same key, creates it with the factory if it is
 * missing, and caches it. clearViewModel unregisters the key's saved-state provider, clears that
 * store and resets the cache, so the next read builds a fresh instance.
 */
package app.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.savedstate.SavedStateRegistryOwner
import kotlin.reflect.KClass

class LazyViewModel<VM : ViewModel, S> private constructor(
    private val key: String,
    private val viewModelClass: KClass<VM>,
    private val scopeOwnerProducer: () -> S,
    private val factoryProducer: () -> ViewModelProvider.Factory
) : Lazy<VM> where S : ViewModelStoreOwner, S : SavedStateRegistryOwner {

    private var cachedViewModel: VM? = null

    override val value: VM
        get() {
            var viewModel = cachedViewModel
            if (viewModel == null) {
                viewModel = ViewModelProvider(getControllerStore().storeFor(key), factoryProducer())
                    .get(key, viewModelClass.java)
                cachedViewModel = viewModel
            }
            return viewModel
        }

    override fun isInitialized(): Boolean = cachedViewModel != null

    fun clearViewModel() {
        scopeOwnerProducer().savedStateRegistry.unregisterSavedStateProvider(key)
        getControllerStore().clearStore(key)
        cachedViewModel = null
    }

    companion object {

        /**
         * Null when the class has no package, which gives the key the prefix "null".
         */
        val packageName: String? = LazyViewModel::class.java.`package`?.name

        fun <VM: ViewModel, S> create(
            key: String,
            viewModelClass: KClass<VM>,
            controllerStoreOwnerProducer: () -> S,
            factoryProducer: () -> ViewModelProvider.Factory
        ): LazyViewModel<VM, S> where S : ViewModelStoreOwner, S : SavedStateRegistryOwner {
            return LazyViewModel(key, viewModelClass, controllerStoreOwnerProducer, factoryProducer)
        }
    }

    private fun getControllerStore(): ViewModelStoreMap {
        val owner = scopeOwnerProducer()
        // The key includes the owner's canonical class name, so owners of different classes get
        // separate maps.
        return ViewModelProvider(owner).get("${packageName}.CONTROLLER:${owner.javaClass.canonicalName}", ViewModelStoreMap::class.java)
    }
}
