/*
 * Adds a request element and fills it with CardDetailsBuilder, passing alias as that builder's
 * signature, so the alias is written as iSign.
 */
package app.xmlrequest

import payment.CardDetails

/**
 * Wraps a `<request>` element around the credit card block.
 */
class RequestWrapperBuilder(
    private val card: CardDetails,
    private val alias: String,
    private val metaInfo: Map<String, String>,
    private val extraParams: Map<String, String>,
) : (XmlElementBuilder) -> Unit {

    override fun invoke(element: XmlElementBuilder) {
        element.nestedElement("request", content = CardDetailsBuilder(card, alias, metaInfo, extraParams))
    }
}
