/*
 * Adds a StartRegistrationRequest element with no attributes; its content is built by
 * AttachmentAdapter from merchantId, metaInfo and extraParams, passed on unchanged.
 */
package app.xmlrequest

/**
 * Wraps a `<StartRegistrationRequest>` element around a block.
 */
class StartRegistrationBuilder(
    private val merchantId: String,
    private val metaInfo: Map<String, String>,
    private val extraParams: Map<String, String>,
) : (XmlElementBuilder) -> Unit {

    override fun invoke(element: XmlElementBuilder) {
        element.nestedElement(
            "StartRegistrationRequest",
            content = AttachmentAdapter(
                merchantId,
                metaInfo,
                extraParams,
            ),
        )
    }
}
