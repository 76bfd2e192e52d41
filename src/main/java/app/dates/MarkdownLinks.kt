/*
 * Extracts markdown links as label-to-target pairs, in order of first appearance, and then strips
 * them back to their labels.
 */
package app.dates

import java.util.regex.Pattern

object MarkdownLinks {

    fun parseLinks(markdown: String?): Map<String, String> {
        val map = LinkedHashMap<String, String>()
        if (markdown == null) return map

        // The lazy groups stop at the first "]" and ")", so labels or targets containing those
        // characters are cut short. A repeated label keeps its last target.
        val pattern = Pattern.compile("\\[(.*?)\\]\\((.*?)\\)")
        val matcher = pattern.matcher(markdown)
        while (matcher.find()) {
            val key = matcher.group(1)
            val value = matcher.group(2)
            if (key != null && value != null) {
                map[key] = value
            }
        }
        return map
    }

    fun applyLinks(transportHintFormatted: String, clickableTextFromMarkdown: Map<String, String>): String {
        var result = transportHintFormatted
        for ((key, value) in clickableTextFromMarkdown) {
            // Replaces each markdown link with its plain link text
            result = result.replace("[$key]($value)", key)
        }
        return result
    }
}
