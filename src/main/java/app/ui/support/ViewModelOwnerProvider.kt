/*
 * Wraps a producer lambda and delegates each invoke to it.
 */
package app.ui.support

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelOwnerProvider(val producer: () -> ViewModelStoreOwner) : () -> ViewModelStoreOwner by producer
