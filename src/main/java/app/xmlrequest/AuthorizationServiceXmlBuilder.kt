/*
 * Builds a nested authorizationService element (version 5), with body carrying the merchant id and
 * transaction carrying the reference number from the Amount, then hands the inner request element
 * to KotlinChecks.
 */
package app.xmlrequest

import ch.datatrans.payment.paymentmethods.PaymentMethodType
import model.Amount
import model.PaymentConfig

class AuthorizationServiceXmlBuilder(
        val request: Amount,
        val paymentMethodType: PaymentMethodType,
        val merchantProperties: Map<String, String>?,
        val merchantInfo: PaymentConfig?
) : XmlElementBuilder.() -> Unit {
    override fun invoke(x: XmlElementBuilder) {
        x.element("authorizationService", mapOf("version" to 5)) {

            element("body", mapOf("merchantId" to request.merchantId)) {

                element("transaction", mapOf("refno" to request.refNo)) {
                    element("request") {
                        // KotlinChecks receives the same four constructor values and runs with the
                        // request element's builder as `this`, so anything it writes lands inside
                        // request.
                        KotlinChecks(request, paymentMethodType, merchantProperties, merchantInfo).invoke(this)
                    }
                }
            }
        }
    }
}
