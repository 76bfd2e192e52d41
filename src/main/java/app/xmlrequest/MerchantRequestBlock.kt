/*
 * Writes merchant fields straight into the caller's builder with no wrapping element, so the
 * caller picks the parent.
 */
package app.xmlrequest

class MerchantRequestBlock(
    val merchantId: String,
    val refnoParams: Map<String, String>,
    val extras: Map<String, String>
) : (XmlElementBuilder) -> Unit {

    override fun invoke(builder: XmlElementBuilder) {
        builder.textElement("merchantId", merchantId)
        builder.textElement("currency", "CHF")
        // Without a refno key the element is skipped; currency stays fixed at CHF either way.
        refnoParams["refno"]?.let {
            builder.textElement("refno", it)
        }
        writeExtras(builder, extras)
        writeParams(builder, refnoParams)
    }

}
