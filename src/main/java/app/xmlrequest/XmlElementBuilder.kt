/*
 * Assembles XML into one shared StringBuilder by nested calls, each writing its start tag, its
 * content and its end tag.
 */
package app.xmlrequest

/**
 * Builds an XML fragment as text: each call appends one element, nested content is written by
 * the given block between the start and end tag.
 */
class XmlElementBuilder {

    /**
     * Public, so callers and blocks can append raw text; anything appended here is written
     * unescaped.
     */
    val builder = StringBuilder()

    /**
     * Always writes a start and an end tag, so element("a") yields "<a></a>". Attributes appear in
     * map iteration order, and attribute names are not escaped.
     */
    fun element(name: String, attributes: Map<String, Any?>? = null, block: XmlElementBuilder.() -> Unit = {}) {
        builder.append('<').append(name)
        attributes?.forEach { (key, value) ->
            if (value != null) builder.append(' ').append(key).append("=\"").append(escape(value.toString())).append('"')
        }
        builder.append('>')
        block()
        builder.append("</").append(name).append('>')
    }

    fun nestedElement(name: String, attributes: Map<String, Any?>? = null, content: (XmlElementBuilder) -> Unit) {
        // Passes the builder as an argument instead of a receiver, for callers that prefer to use
        // a lambda parameter.
        element(name, attributes) { content(this) }
    }

    /** Writes `<name>text</name>` with the value's text; a null value writes nothing. */
    fun textElement(name: String, text: Any?) {
        if (text == null) return
        element(name) { builder.append(escape(text.toString())) }
    }

    fun text(name: String, value: Any?) = textElement(name, value)

    override fun toString(): String = builder.toString()

    companion object {
        // Replaces each character exactly once, so "a<b&c" becomes "a&lt;b&amp;c" and nothing is
        // escaped twice.
        fun escape(text: String): String = buildString {
            for (c in text) {
                when (c) {
                    '<' -> append("&lt;")
                    '>' -> append("&gt;")
                    '&' -> append("&amp;")
                    '"' -> append("&quot;")
                    '\'' -> append("&apos;")
                    else -> append(c)
                }
            }
        }
    }
}
