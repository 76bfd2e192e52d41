/*
 * Maps a Boolean to 1 or 0, or to "true" or "false".
 */
package app.ui.helpers

fun Boolean.booleanToInt(): Int {
    return if (this) 1 else 0
}

fun Boolean.booleanToString(): String {
    return if (this) "true" else "false"
}
