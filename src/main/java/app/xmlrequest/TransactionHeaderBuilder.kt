package app.xmlrequest

/**
 * Fills in the merchant id, currency and transaction id, followed by the meta information and extra parameters.
 */
class TransactionHeaderBuilder(
    private val merchantId: String,
    private val transactionId: String,
    private val metaInfo: Map<String, String>,
    private val extraParams: Map<String, String>,
) : (XmlElementBuilder) -> Unit {

    /**
     * The currency is always CHF, whatever the merchant or transaction.
     */
    override fun invoke(element: XmlElementBuilder) {
        element.textElement("merchantId", merchantId)
        element.textElement("currency", "CHF")
        element.textElement("transactionId", transactionId)

        XmlNodeWriter.writeMap(element, metaInfo)
        XmlNodeWriter.writeParams(element, extraParams)
    }
}
