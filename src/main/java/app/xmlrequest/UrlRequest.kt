/*
 * Holds a target URL and a request body as bytes. The second constructor builds that body by
 * form-encoding a map in which each key may carry several values.
 */
package app.xmlrequest

import java.net.URLEncoder

class UrlRequest(val url: String, val data: ByteArray) {

    companion object FormEncoder {

        /**
         * Each value becomes its own key=value pair, and the pairs are joined with &. For example,
         * {a:[1,2], b:[3]} gives a=1&a=2&b=3.
         */
        private fun encode(parameters: Map<String, List<String>>, encoding: String): ByteArray {
            val sb = StringBuilder()
            val iter1 = parameters.entries.iterator()
            while (iter1.hasNext()) {
                val entry1 = iter1.next()
                // URLEncoder throws UnsupportedEncodingException for an unknown encoding name, and
                // it writes spaces as +.
                val key = URLEncoder.encode(entry1.key, encoding)
                val iter2 = entry1.value.iterator()
                while (iter2.hasNext()) {
                    val item = URLEncoder.encode(iter2.next(), encoding)
                    sb.append(key).append("=").append(item)
                    if (iter2.hasNext()) {
                        sb.append("&")
                    }
                }
                if (iter1.hasNext()) {
                    sb.append("&")
                }
            }
            // URLEncoder output is ASCII only, so the UTF-8 conversion keeps the text unchanged
            // whatever encoding was used above.
            return sb.toString().toByteArray(Charsets.UTF_8)
        }
    }

    constructor(url: String, parameters: Map<String, List<String>>, encoding: String)
            : this(url, FormEncoder.encode(parameters, encoding))

}
