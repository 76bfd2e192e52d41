/*
 * Writes each map entry as a parameter element whose name attribute is the key and whose text is
 * the value.
 */
package app.xmlrequest

internal class ParameterListBuilder(
  val parameters: Map<String, String>
) : (XmlWriter) -> Unit {
  override fun invoke(writer: XmlWriter) {
    with(writer) {
      parameters.entries.forEach { (key, value) ->
        writeElementWithAttributes(
          "parameter", mapOf("name" to key), text = value
        )
      }
    }
  }
}
