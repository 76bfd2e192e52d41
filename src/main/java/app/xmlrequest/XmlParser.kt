/*
 * Pulls values out of XML text with regular expressions, not a parser. rawContent locates the
 * first element with a given name and returns its trimmed inner text. extractTag and findValue
 * then decode that text, while findMap collects the leaf elements inside it.
 */
package app.xmlrequest

/**
 * Reads single values out of the payment server's XML answers.
 */
object XmlParser {

    /**
     * The text of the first `<tagName>` element, or null when there is none. With [cdata] the
     * value may be wrapped in a CDATA section, which is taken as is; otherwise entities are decoded.
     */
    fun extractTag(contentString: String, tagName: String, cdata: Boolean): String? {
        val raw = rawContent(contentString, tagName) ?: return null
        if (cdata && raw.startsWith("<![CDATA[") && raw.endsWith("]]>")) {
            // 9 and 3 are the lengths of the CDATA opening and closing markers, so only the inner
            // text remains.
            return raw.substring(9, raw.length - 3)
        }
        return unescape(raw)
    }

    fun findValue(xmlData: String, tagName: String, cdata: Boolean): String? = extractTag(xmlData, tagName, cdata)

    /** The leaf children of the first `<tagName>` element as name to text; empty when it is missing. */
    fun findMap(tagName: String, xmlData: String): Map<String, String> {
        val content = rawContent(xmlData, tagName) ?: return emptyMap()
        val result = LinkedHashMap<String, String>()
        // Matches only elements whose content holds no '<' and whose closing tag repeats the name;
        // nested elements are skipped, and a repeated name keeps its last value.
        Regex("<([A-Za-z_][\\w.-]*)(\\s[^>]*)?>([^<]*)</\\1>").findAll(content).forEach {
            result[it.groupValues[1]] = unescape(it.groupValues[3])
        }
        return result
    }

    private fun rawContent(xml: String, tagName: String): String? {
        if (tagName.isEmpty()) return null
        val tag = Regex.escape(tagName)
        // The non-greedy match ends at the first closing tag, so for a nested element of the same
        // name the inner closing tag cuts the content short.
        val match = Regex("<$tag(\\s[^>]*)?>(.*?)</$tag>", RegexOption.DOT_MATCHES_ALL).find(xml) ?: return null
        return match.groupValues[2].trim()
    }

    /**
     * "&amp;" is replaced last, so "&amp;lt;" becomes "&lt;" rather than "<".
     */
    private fun unescape(text: String): String = text
        .replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
        .replace("&apos;", "'").replace("&amp;", "&")
}
