/*
 * Returns the list itself when it is an ArrayList, so later changes reach the caller's list;
 * otherwise it returns a copy.
 */
package app.extensions

fun <T> List<T>.toArrayList(): ArrayList<T> {
    return if (this is ArrayList)
        this
    else
        ArrayList(this)
}
