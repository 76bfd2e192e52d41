/*
 * Callback reporting a Long id and whether it is now checked.
 */
package app.tabs

interface ToggleListener {
    fun onToggled(id: Long, isChecked: Boolean)
}
