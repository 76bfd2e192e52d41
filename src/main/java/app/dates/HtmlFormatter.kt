package app.dates

import android.text.Html
import android.text.Spanned

/**
 * Turns the small HTML snippets of texts and offers (<b>, <br>) into styled text.
 */
object HtmlFormatter {

    @JvmStatic
    fun fromHtml(html: String): Spanned = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
}
