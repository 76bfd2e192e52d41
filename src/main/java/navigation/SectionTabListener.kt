/*
 * Callbacks reporting when a tab is opened, closed or reselected, by position.
 */
package navigation

interface SectionTabListener {
    fun onTabOpened(position: Int)
    fun onTabClosed(position: Int)
    fun onTabReselected(position: Int)
}
