/*
 * Builds the nested XML for an authorization request: authorizationService with a version
 * attribute, then body with the merchant id, then transaction with the reference number, then
 * request, whose children AuthorizeRequestBuilder writes. Each nested class adds one element and
 * makes the next class its content. All eight constructor values travel unchanged through every
 * level, and config is the only one read on the way down, for two attributes. Adding or changing a
 * parameter therefore means editing all four constructors and the AuthorizeRequestBuilder call.
 */
package app.xmlrequest

import payment2.Payment as Amount
import app.transaction.PaymentRequestData
import ch.datatrans.payment.paymentmethods.SavedPaymentMethod

private const val AUTHORIZATION_SERVICE = "authorizationService"
/**
 * Sent as the version attribute of authorizationService; like the alias service version, it goes
 * into the attribute map as an Int.
 */
private const val AUTHORIZATION_SERVICE_VERSION = 5
private const val AUTHORIZATION_SERVICE_ATTR_VERSION = "version"
private const val AUTHORIZATION_SERVICE_BODY = "body"
private const val AUTHORIZATION_SERVICE_BODY_ATTR_MERCH_ID = "merchantId"
private const val AUTHORIZATION_SERVICE_BODY_TRANSACTION = "transaction"
private const val AUTHORIZATION_SERVICE_TRANSACTION_ATTR_REFNO = "refno"
private const val AUTHORIZATION_SERVICE_TRANSACTION_REQUEST = "request"

/**
 * Wraps an `<authorizationService>` element around a block.
 */
class AuthorizationServiceBuilder(
    private val config: Amount,
    private val savedMethod: SavedPaymentMethod,
    private val expMonth: String?,
    private val expYear: String?,
    private val extraParams: Map<String, String>,
    private val paymentData: PaymentRequestData,
    private val bankRouting: String?,
    private val customerName: String?,
) : (XmlElementBuilder) -> Unit {

    /**
     * Opens the outermost element; BodyBlock receives every value so it can pass them on.
     */
    override fun invoke(element: XmlElementBuilder) {
        element.nestedElement(
            AUTHORIZATION_SERVICE,
            mapOf(AUTHORIZATION_SERVICE_ATTR_VERSION to AUTHORIZATION_SERVICE_VERSION),
            content = BodyBlock(config, savedMethod, expMonth, expYear, extraParams, paymentData, bankRouting, customerName),
        )
    }

    private class BodyBlock(
        private val config: Amount,
        private val savedMethod: SavedPaymentMethod,
        private val expMonth: String?,
        private val expYear: String?,
        private val extraParams: Map<String, String>,
        private val paymentData: PaymentRequestData,
        private val bankRouting: String?,
        private val customerName: String?,
    ) : (XmlElementBuilder) -> Unit {

        /**
         * The merchantId attribute comes from config.merchantId, not from a separate argument as
         * in the alias builder.
         */
        override fun invoke(element: XmlElementBuilder) {
            element.nestedElement(
                AUTHORIZATION_SERVICE_BODY,
                mapOf(AUTHORIZATION_SERVICE_BODY_ATTR_MERCH_ID to config.merchantId),
                content = TransactionBlock(
                    config,
                    savedMethod,
                    expMonth,
                    expYear,
                    extraParams,
                    paymentData,
                    bankRouting,
                    customerName,
                ),
            )
        }

        /**
         * Third level; it holds the same values as the enclosing levels and reads only config, for
         * its attribute.
         */
        private class TransactionBlock(
            private val config: Amount,
            private val savedMethod: SavedPaymentMethod,
            private val expMonth: String?,
            private val expYear: String?,
            private val extraParams: Map<String, String>,
            private val paymentData: PaymentRequestData,
            private val bankRouting: String?,
            private val customerName: String?,
        ) : (XmlElementBuilder) -> Unit {

            /**
             * The refno attribute is read from config.refno, so the same config supplies both the
             * merchant id above and this reference.
             */
            override fun invoke(element: XmlElementBuilder) {
                element.nestedElement(
                    AUTHORIZATION_SERVICE_BODY_TRANSACTION,
                    mapOf(AUTHORIZATION_SERVICE_TRANSACTION_ATTR_REFNO to config.refno),
                    content = RequestBlock(
                        config,
                        savedMethod,
                        expMonth,
                        expYear,
                        extraParams,
                        paymentData,
                        bankRouting,
                        customerName,
                    ),
                )
            }

            /**
             * Innermost wrapper: adds a request element without attributes, whose content is the
             * authorization parameter list.
             */
            private class RequestBlock(
                private val config: Amount,
                private val savedMethod: SavedPaymentMethod,
                private val expMonth: String?,
                private val expYear: String?,
                private val extraParams: Map<String, String>,
                private val paymentData: PaymentRequestData,
                private val bankRouting: String?,
                private val customerName: String?,
            ) : (XmlElementBuilder) -> Unit {

                /**
                 * Named arguments keep the eight values, several of them nullable Strings of the
                 * same type, from being swapped by position.
                 */
                override fun invoke(element: XmlElementBuilder) {
                    element.nestedElement(
                        AUTHORIZATION_SERVICE_TRANSACTION_REQUEST,
                        content = AuthorizeRequestBuilder(
                            config = config,
                            savedMethod = savedMethod,
                            expMonth = expMonth,
                            expYear = expYear,
                            extraParams = extraParams,
                            paymentData = paymentData,
                            bankRouting = bankRouting,
                            customerName = customerName,
                        ),
                    )
                }
            }
        }
    }
}
