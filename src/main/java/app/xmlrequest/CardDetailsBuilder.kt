/*
 * Writes card number, expiry month, expiry year and signature as text children, then adds metaInfo
 * with writeMap and extraParams with writeParams.
 */
package app.xmlrequest

import payment.CardDetails

/**
 * Fills in the AliasCC request with the credit card data.
 */
class CardDetailsBuilder(
    private val card: CardDetails,
    private val signature: String,
    private val metaInfo: Map<String, String>,
    private val extraParams: Map<String, String>,
) : (XmlElementBuilder) -> Unit {

    override fun invoke(element: XmlElementBuilder) {
        element.textElement("cardno", card.number)
        element.textElement("expm", card.expiryDate.month)
        element.textElement("expy", card.expiryDate.year)
        // When reached through RequestWrapperBuilder, this signature holds the alias value.
        element.textElement("iSign", signature)

        XmlNodeWriter.writeMap(element, metaInfo)
        XmlNodeWriter.writeParams(element, extraParams)
    }
}
