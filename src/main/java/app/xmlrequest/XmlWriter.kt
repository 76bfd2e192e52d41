/*
 * Builds an XML document in a string buffer that starts with a UTF-8 declaration. Each write call
 * appends one element on its own line, tab-indented by the current nesting depth. A block callback
 * writes child elements inside that element.
 */
package app.xmlrequest

import android.text.Html

class XmlWriter {

    private val buffer = StringBuilder()

    private var indent = 0

    init {
        buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n")
    }

    fun writeTextElement(
        name: String,
        text: String,
        escape: Boolean = true,
        block: ((XmlWriter) -> Unit)? = null
    ) {
        writeElementWithAttributes(name, null, text, escape, null)
    }

    /**
     * The number is written as the element's text through the same path as any other text element.
     */
    fun writeIntElement(name: String, value: Int) {
        writeElementWithAttributes(name, null, value.toString())
    }

    fun writeElementWithAttributes(
        name: String,
        attrs: Map<String, Any>? = null,
        text: String = "",
        escape: Boolean = true,
        block: ((XmlWriter) -> Unit)? = null
    ) {
        val sb = buffer
        sb.append("\t".repeat(indent))
        sb.append("<$name")
        if (attrs != null) {
            for (entry in attrs) {
                val key = entry.key
                // Only attribute values are escaped; keys are written exactly as given.
                val value = Html.escapeHtml(entry.value.toString())
                sb.append(" $key=\"$value\"")
            }
        }
        sb.append(">")
        // With escape off, the text goes in raw, so the caller must pass content that is already
        // valid XML.
        val safeText = if (escape) Html.escapeHtml(text) else text
        sb.append(safeText)
        // With a block, the children start on a new line and the closing tag is indented to the
        // parent's level. Without one, the whole element stays on a single line.
        if (block != null) {
            sb.append('\n')
            // The depth is raised only while the block runs, so children sit one tab deeper than
            // their parent.
            indent++
            block(this)
            indent--
            sb.append("\t".repeat(indent))
        }
        sb.append("</$name>")
        sb.append('\n')
    }
}
