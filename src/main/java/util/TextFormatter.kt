/*
 * Parses simple HTML into styled text in compact mode, then drops trailing whitespace such as line
 * breaks.
 */
package util

import androidx.core.text.HtmlCompat

/** Server texts may carry simple HTML (bold, line breaks, links); they are shown formatted. */
object TextFormatter {
    fun format(text: String): CharSequence =
        HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_COMPACT).trimEnd()
}
