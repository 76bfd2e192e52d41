/*
 * Supplies a new, empty Fragment each time it is invoked.
 */
package ch.sbb.mobile.android.vnext.uicomponents.views

import androidx.fragment.app.Fragment

internal object NewFragmentFactory : () -> Fragment {
    override fun invoke(): Fragment {
        return Fragment()
    }

}
