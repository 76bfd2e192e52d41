/*
 * Writes an authorizationSplit element, version 4, nesting body, transaction and request, with the
 * request's merchantId and refno as attributes.
 */
package app.xmlrequest

import app.transaction.TransactionRequest

class AuthorizationSplitBlock(
    val request: TransactionRequest,
    val params: Map<String, String>
) : (XmlElementBuilder) -> Unit {

    override fun invoke(builder: XmlElementBuilder) {
        builder.element("authorizationSplit", mapOf("version" to 4)) {
            element("body", mapOf("merchantId" to request.merchantId)) {
                element("transaction", mapOf("refno" to request.refno)) {
                    // The request's children come from AliasRequestXmlBuilder, given the same
                    // request and params.
                    element("request", block = AliasRequestXmlBuilder(request, params))
                }
            }
        }
    }

}
