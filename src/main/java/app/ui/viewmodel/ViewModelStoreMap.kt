package app.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStore

/**
 * A ViewModel that stores a mapping of unique keys to ViewModelStore instances.
 */
internal class ViewModelStoreMap : ViewModel() {

    /**
     * One store per key, so each keyed ViewModel can be cleared on its own.
     */
    private val stores: MutableMap<String, ViewModelStore> = mutableMapOf()

    /**
     * Clears every child store when this ViewModel's owner goes away.
     */
    override fun onCleared() {
        super.onCleared()
        stores.values.forEach { it.clear() }
        stores.clear()
    }

    /**
     * Creates and remembers a store on the first request for a key.
     */
    fun storeFor(key: String): ViewModelStore = stores[key] ?: ViewModelStore().also { stores[key] = it }

    fun clearStore(key: String) {
        // Does nothing for an unknown key.
        stores.remove(key)?.clear()
    }
}
