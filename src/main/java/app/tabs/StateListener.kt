/*
 * Callback reporting an expanded flag together with an integer state value.
 */
package app.tabs

interface StateListener {
    fun onStateChanged(expanded: Boolean, state: Int)
}
