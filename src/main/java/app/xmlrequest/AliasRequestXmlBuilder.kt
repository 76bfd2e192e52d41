package app.xmlrequest

import app.transaction.TransactionRequest

/**
 * Writes the transaction id, meta information, merchant properties, request type
 * and optional authorization code into an XML element.
 */
class AliasRequestXmlBuilder(val request: TransactionRequest, val metaInformation: Map<String, String>) : (XmlElementBuilder) -> Unit {
    override fun invoke(x: XmlElementBuilder) {

        // A request without a transaction id fails here with a NullPointerException before
        // anything is written.
        val refno = request.transactionId!!
        x.textElement("uppTransactionId", refno)

        XmlRequestFactory.writeMetaInformation(x, metaInformation)

        XmlRequestFactory.writeMerchantProperties(x, request.merchantProperties)

        x.textElement("reqtype", request.type.code)

        // The authorization code element is written only when a code is present, never as an empty
        // element.
        if (request.authorizationCode != null) {
            x.textElement("acqAuthorizationCode", request.authorizationCode)
        }
    }
}
