/*
 * Supplies the parent fragment as the ViewModelStoreOwner, and throws if the fragment has no
 * parent fragment.
 */
package app.ui.support

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner

class ParentFragmentProvider(val fragment: Fragment) : () -> ViewModelStoreOwner {

    override fun invoke(): ViewModelStoreOwner = fragment.requireParentFragment()
}
