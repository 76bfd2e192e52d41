/*
 * Resolves the owner Lazy on first use, then returns that owner's ViewModelStore on each call.
 */
package app.ui.support

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreLazy(owner: Lazy<ViewModelStoreOwner>) : () -> ViewModelStore {

    private val owner by owner

    override fun invoke(): ViewModelStore = owner.viewModelStore
}
