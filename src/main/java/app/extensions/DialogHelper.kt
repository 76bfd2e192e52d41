/*
 * Dismisses dialog fragments in a fragment manager tree, newest first: either all but the given
 * tags, descending into the child manager of each added fragment, or back to a given tag; popTo
 * pops the back stack to a named entry.
 */
package app.extensions

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

fun FragmentManager.dismissDialogsExcept(vararg exceptTags: String) {
    for (fragment in fragments.reversed()) {
        if (fragment.isAdded) {
            fragment.childFragmentManager.dismissDialogsExcept(*exceptTags)
            if (exceptTags.contains(fragment.tag).not()) {
                (fragment as? DialogFragment)?.dismiss()
            }
        }
    }
}

fun FragmentManager.dismissDialogsUntil(tag: String? = null) {
    for (fragment in fragments.reversed()) {
        (fragment as? DialogFragment)?.dismiss()
        // The fragment whose tag matches is dismissed before the loop stops, and with a null tag
        // the loop stops at the first untagged fragment.
        if (fragment.tag == tag) break
    }
}

object DialogHelper {
    /** Pops the back stack of fragmentManager back to the entry named tag, which stays. */
    fun popTo(fragmentManager: FragmentManager, tag: String) {
        fragmentManager.popBackStack(tag, 0)
    }
}
