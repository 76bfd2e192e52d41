/*
 * Calls the producer anew on every invocation, without caching its owner.
 */
package solvatix

import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelStoreGetter(private val producer: () -> ViewModelStoreOwner) :
    () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = producer()
}
