/*
 * Commits with commitAllowingStateLoss, so removal does not throw after the manager's state has
 * been saved.
 */
package extensions

import androidx.fragment.app.FragmentManager

/**
 * Removes the fragment added under [tag], if there is one.
 */
fun FragmentManager.removeFragmentByTag(tag: String) {
    findFragmentByTag(tag)?.let { fragment ->
        beginTransaction().remove(fragment).commitAllowingStateLoss()
    }
}
