// Stand-in for the payment SDK's XML request helpers (SDK not served, deps.md 2.2): registration and
// meta/merchant parameter blocks, written with the tree's XmlElementBuilder and XmlNodeWriter.
package app.xmlrequest

object XmlRequestFactory {
    fun writeMetaInformation(x: XmlElementBuilder, metaInformation: Map<String, String>) =
        XmlNodeWriter.writeMap(x, metaInformation)

    fun writeMerchantProperties(x: XmlElementBuilder, merchantProperties: Map<String, String>) =
        XmlNodeWriter.writeParams(x, merchantProperties)
}

/** The children of a registration request: the merchant, the meta information and the extra parameters. */
class AttachmentAdapter(
    private val merchantId: String,
    private val metaInfo: Map<String, String>,
    private val extraParams: Map<String, String>,
) : (XmlElementBuilder) -> Unit {
    override fun invoke(x: XmlElementBuilder) {
        x.textElement("merchantId", merchantId)
        XmlRequestFactory.writeMetaInformation(x, metaInfo)
        XmlRequestFactory.writeMerchantProperties(x, extraParams)
    }
}
