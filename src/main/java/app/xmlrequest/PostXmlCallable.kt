package app.xmlrequest

import java.net.URL

/**
 * Posts an XML body to the given URL and parses the response.
 */
internal class PostXmlCallable(
    private val client: GatewayClient,
    private val url: URL,
    private val xmlBody: String,
) : () -> Map<String, *> {
    /**
     * Network and parse failures from post or parse propagate to the caller unchanged.
     */
    override fun invoke(): Map<String, *> {
        val xmlData = client.post(url, xmlBody, "text/xml")
        return XmlNodeWriter.parse(xmlData)
    }
}
