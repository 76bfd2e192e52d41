/*
 * Appends the text only when it is non-null; with null the builder stays unchanged.
 */
package app.extensions

fun StringBuilder.appendIfNotNull(text: String?) {
    text?.takeIf { it != null }
        ?.also {
            this.append(it)
        }
}
