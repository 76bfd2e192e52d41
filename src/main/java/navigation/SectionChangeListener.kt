/*
 * Callbacks for section lifecycle: start, loading state, selection, leaving, and the fragment
 * shown with its tag.
 */
package navigation

import androidx.fragment.app.Fragment

interface SectionChangeListener {
    fun onSectionStarted(section: Section)
    fun onLoadingChanged(isLoaded: Boolean)
    fun onSectionSelected(section: Section)
    fun onSectionLeft(section: Section)
    fun onSectionFragmentShown(section: Section, fragment: Fragment, tag: String)
}
