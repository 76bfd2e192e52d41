/*
 * Writes a directory3dService element, version 1, nesting body, transaction and request, which
 * holds currency, aliasCC, then whatever writeExtras emits for params.
 */
package app.xmlrequest

class Directory3dServiceBlock(
    val merchantId: String,
    val currency: String,
    val refno: String,
    val params: Map<String, String>
) : (XmlElementBuilder) -> Unit {

    override fun invoke(builder: XmlElementBuilder) {
        builder.element("directory3dService", mapOf("version" to 1)) {
            element("body", mapOf("merchantId" to merchantId)) {
                element("transaction") {
                    element("request") {
                        textElement("currency", currency)
                        // The refno property fills the aliasCC element; no refno element is
                        // written.
                        textElement("aliasCC", refno)
                        writeExtras(this, params)
                    }
                }
            }
        }
    }
}
