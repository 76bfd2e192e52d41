/*
 * Callback reporting which Long id was selected; visible only within its module.
 */
package app.tabs

internal interface IdListener {
    fun onIdSelected(selectedId: Long)
}
