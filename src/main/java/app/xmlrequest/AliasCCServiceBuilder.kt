/*
 * Builds the nested XML for an alias request: aliasCCService with a version attribute, then body
 * carrying merchantId, then alias, then request, which RequestWrapperBuilder and
 * CardDetailsBuilder fill with card data. Each level is a function object that adds one element
 * and makes the next level its content. Constructor values are handed down unchanged, so the
 * nesting fixes the element order.
 */
package app.xmlrequest

import payment.CardDetails

private const val ALIAS_CC_SERVICE = "aliasCCService"
/**
 * Written as the version attribute of aliasCCService; the attribute map holds it as an Int, not a
 * String.
 */
private const val ALIAS_CC_SERVICE_VERSION = 1
private const val ALIAS_CC_SERVICE_ATTR_VERSION = "version"
private const val ALIAS_CC_SERVICE_BODY = "body"
private const val ALIAS_CC_SERVICE_BODY_ATTR_MERCH_ID = "merchantId"
private const val ALIAS_CC_SERVICE_BODY_ALIAS = "alias"

/**
 * Wraps an `<aliasCCService>` element around a block.
 */
class AliasCCServiceBuilder(
    private val merchantId: String,
    private val card: CardDetails,
    private val alias: String,
    private val metaInfo: Map<String, String>,
    private val extraParams: Map<String, String>,
) : (XmlElementBuilder) -> Unit {

    override fun invoke(element: XmlElementBuilder) {
        element.nestedElement(
            ALIAS_CC_SERVICE,
            mapOf(ALIAS_CC_SERVICE_ATTR_VERSION to ALIAS_CC_SERVICE_VERSION),
            content = MerchantIdBody(
                merchantId,
                card,
                alias,
                metaInfo,
                extraParams,
            ),
        )
    }

    /**
     * Reads merchantId for the body attribute; it is the only value not handed further down.
     */
    private class MerchantIdBody(
        private val merchantId: String,
        private val card: CardDetails,
        private val alias: String,
        private val metaInfo: Map<String, String>,
        private val extraParams: Map<String, String>,
    ) : (XmlElementBuilder) -> Unit {

        override fun invoke(element: XmlElementBuilder) {
            element.nestedElement(
                ALIAS_CC_SERVICE_BODY,
                mapOf(ALIAS_CC_SERVICE_BODY_ATTR_MERCH_ID to merchantId),
                content = AliasBody(
                    card,
                    alias,
                    metaInfo,
                    extraParams,
                ),
            )
        }

        /**
         * The alias element gets no attributes, so only the name and content are passed, by name.
         */
        private class AliasBody(
            private val card: CardDetails,
            private val alias: String,
            private val metaInfo: Map<String, String>,
            val extraParams: Map<String, String>,
        ) : (XmlElementBuilder) -> Unit {

            override fun invoke(element: XmlElementBuilder) {
                element.nestedElement(
                    name = ALIAS_CC_SERVICE_BODY_ALIAS,
                    content = RequestWrapperBuilder(
                        card,
                        alias,
                        metaInfo,
                        extraParams,
                    ),
                )
            }
        }
    }
}
