/*
 * Writes the child elements of an authorization request in a fixed order: amount, currency, alias,
 * expiry, payment method, the two parameter maps, request type, then optional fields that appear
 * only when their source value is non-null. Three private blocks fill nested elements. One writes
 * the 3-D parameters when a transaction id exists, and the other two write customer details, from
 * the addresses for Klarna or from a customer name otherwise.
 */
package app.xmlrequest

import payment2.Payment as Amount
import app.transaction.PaymentRequestData
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import ch.datatrans.payment.paymentmethods.SavedPaymentMethod

/**
 * Fills in a `<request>` element with the authorization parameters.
 */
class AuthorizeRequestBuilder(
    private val config: Amount,
    private val savedMethod: SavedPaymentMethod,
    private val expMonth: String?,
    private val expYear: String?,
    private val extraParams: Map<String, String>,
    private val paymentData: PaymentRequestData,
    private val bankRouting: String?,
    private val customerName: String?,
) : (XmlElementBuilder) -> Unit {

    override fun invoke(element: XmlElementBuilder) {
        element.text("amount", config.amount)
        element.textElement("currency", config.currencyCode)
        element.textElement("aliasCC", savedMethod.c())
        element.textElement("expm", expMonth)
        element.textElement("expy", expYear)
        element.textElement("pmethod", savedMethod.f().identifier)
        // Constructor extraParams go through writeMap, while paymentData.extraParams go through
        // writeParams, and both are written before reqtype.
        XmlNodeWriter.writeMap(element, extraParams)
        XmlNodeWriter.writeParams(element, paymentData.extraParams)
        element.textElement("reqtype", paymentData.requestType.code)
        paymentData.cvv?.let { element.textElement("cvv", it) }
        paymentData.fraudSessionId?.let { element.textElement("uppFraudSessionId", it) }
        paymentData.threeDsParams?.let { XmlNodeWriter.writeMap(element, it.toMap()) }
        paymentData.easyPaymentInfo?.let { element.textElement("easyPaymentInfo", it) }

        // A parameters_3d element appears only when paymentData carries a transaction id;
        // AcsParamsBlock then writes a fixed ACS value and that id.
        if (paymentData.transactionId != null) {
            element.nestedElement("parameters_3d", content = AcsParamsBlock(paymentData))
        }

        bankRouting?.let { element.textElement("bankrouting", it) }

        // Klarna wins over customerName: for a KLARNA method the address block is written and
        // customerName is ignored even if set. For any other method, a null customerName means no
        // uppCustomerDetails element is written at all.
        if (savedMethod.f() == PaymentMethodType.KLARNA) {
            element.nestedElement(
                "uppCustomerDetails",
                mapOf("storeDetails" to "yes"),
                content = CustomerAddressBlock(paymentData),
            )
        } else if (customerName != null) {
            element.nestedElement(
                "uppCustomerDetails",
                mapOf("storeDetails" to "yes"),
                content = CustomerNameBlock(customerName),
            )
        }
    }

    private class AcsParamsBlock(
        private val paymentData: PaymentRequestData,
    ) : (XmlElementBuilder) -> Unit {
        override fun invoke(element: XmlElementBuilder) {
            element.textElement("ACS", "Datatrans")
            element.textElement("uppTransactionId", paymentData.transactionId)
        }
    }

    private class CustomerNameBlock(
        private val customerName: String,
    ) : (XmlElementBuilder) -> Unit {
        override fun invoke(element: XmlElementBuilder) {
            element.textElement("uppCustomerName", customerName)
        }
    }

    /**
     * Billing address, shipping address and extras are each skipped when null, and written in that
     * order.
     */
    private class CustomerAddressBlock(
        private val paymentData: PaymentRequestData,
    ) : (XmlElementBuilder) -> Unit {
        override fun invoke(element: XmlElementBuilder) {
            paymentData.billingAddress?.let { XmlNodeWriter.writeMap(element, it.asMap()) }
            paymentData.shippingAddress?.let { XmlNodeWriter.writeMap(element, it.asMap()) }
            paymentData.extras?.let { XmlNodeWriter.writeMap(element, it.params) }
        }
    }
}
