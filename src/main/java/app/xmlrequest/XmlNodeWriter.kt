/*
 * Connects request building and response reading for the XML payment exchange. On the write side,
 * maps become child text elements on an XmlElementBuilder, and merchant parameters are wrapped in
 * their own element. On the read side, parse builds a DOM from the response and readNode turns it
 * recursively into LinkedHashMaps and strings. The top-level functions at the end only forward to
 * the object.
 */
package app.xmlrequest

import org.w3c.dom.Element
import org.w3c.dom.Node
import javax.xml.parsers.DocumentBuilderFactory

/**
 * Writes maps as child elements of an [XmlElementBuilder] and reads an XML response into nested maps.
 */
object XmlNodeWriter {

    /** One text element per entry, in map order. */
    fun writeMap(element: XmlElementBuilder, map: Map<String, String?>?) {
        // A null map writes nothing, and entries whose value is null are skipped by textElement.
        map?.forEach { (key, value) -> element.textElement(key, value) }
    }

    /** Merchant parameters go into one `merchantParameters` element, left out when there are none. */
    fun writeParams(element: XmlElementBuilder, params: Map<String, String?>?) {
        // For example, {"a" to "1"} writes "<merchantParameters><a>1</a></merchantParameters>",
        // while a null or empty map writes no element at all.
        if (params.isNullOrEmpty()) return
        element.element("merchantParameters") { writeMap(this, params) }
    }

    /**
     * Parses [xmlData] into a map from the root element's name to its content: an element with
     * child elements becomes a map of its children (attributes included), a leaf becomes its text.
     */
    fun parse(xmlData: String): Map<String, *> {
        val factory = DocumentBuilderFactory.newInstance()
        // The text is encoded as UTF-8 bytes before parsing; malformed XML makes
        // DocumentBuilder.parse throw SAXException.
        val document = factory.newDocumentBuilder().parse(xmlData.byteInputStream(Charsets.UTF_8))
        val root = document.documentElement
        return mapOf(root.tagName to readNode(root))
    }

    private fun readNode(element: Element): Any {
        // Only element children are kept, so text, comment and CDATA nodes never become map
        // entries.
        val children = (0 until element.childNodes.length).map { element.childNodes.item(it) }.filterIsInstance<Element>()
        // A leaf without attributes becomes a trimmed string, not a map.
        if (children.isEmpty() && element.attributes.length == 0) return element.textContent.trim()
        val map = LinkedHashMap<String, Any>()
        for (i in 0 until element.attributes.length) {
            val attribute: Node = element.attributes.item(i)
            map[attribute.nodeName] = attribute.nodeValue
        }
        // Children with the same tag overwrite each other and any attribute of that name, so <a
        // x="1"><b>2</b><b>3</b></a> gives {x=1, b=3}.
        children.forEach { map[it.tagName] = readNode(it) }
        val text = element.textContent.trim()
        // Text is kept under "#text" only for an element that has attributes and no element
        // children.
        if (children.isEmpty() && text.isNotEmpty()) map["#text"] = text
        return map
    }
}

fun writeExtras(element: XmlElementBuilder, extras: Map<String, String?>?) = XmlNodeWriter.writeMap(element, extras)

fun writeParams(element: XmlElementBuilder, params: Map<String, String?>?) = XmlNodeWriter.writeParams(element, params)
