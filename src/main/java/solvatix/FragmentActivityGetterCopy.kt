/*
 * Yields the fragment's host activity on each call; requireActivity throws when the fragment is
 * detached.
 */
package solvatix

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

class FragmentActivityGetterCopy(private val fragment: Fragment) : () -> FragmentActivity {
    override fun invoke(): FragmentActivity = fragment.requireActivity()
}
