/*
 * Wraps a fragment as a function that always returns that same fragment.
 */
package solvatix

import androidx.fragment.app.Fragment

class FragmentGetter(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
