/*
 * Selects the tab at position only if it isn't already selected.
 */
package app.ui.helpers

import com.google.android.material.tabs.TabLayout

fun TabLayout.selectTabIfChanged(position: Int) {
    if (position != selectedTabPosition) {
        val tabAt = getTabAt(position)
        selectTab(tabAt)
    }
}
