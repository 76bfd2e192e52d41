// Stand-in for members of the payment SDK's web request factory, payment-method types and saved methods
// that its payment view model calls and the shared SDK stand-ins lack (SDK not served, deps.md 2.2):
// the payment page address on the payment server stand-in (nothing opens it); cards are entered in the
// app, every other method runs as an external web step; every saved method handed in is offered.
package app.ui.error

import app.payment2.PaymentProcessType
import app.xmlrequest.GatewayClient
import app.xmlrequest.WebRequestFactory
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import ch.datatrans.payment.paymentmethods.SavedPaymentMethod
import payment2.Payment
import payment2.TransactionModel

internal fun WebRequestFactory.createUrl(payment: Payment, model: TransactionModel): String =
    GatewayClient.Endpoints().getUrl("startPayment?merchantId=${payment.merchantId}&refno=${payment.refno}" +
        "&amount=${payment.amount}&currency=${payment.currencyCode}&paymentmethod=${model.paymentMethodType?.identifier}").toString()

internal fun WebRequestFactory.createRequest(payment: Payment, model: TransactionModel, postFinanceInfo: Any): String =
    createUrl(payment, model)

internal fun PaymentMethodType.hasFlag(flag: PaymentProcessType): Boolean =
    flag == if (isCreditCard) PaymentProcessType.CREDIT_CARD else PaymentProcessType.EXTERNAL_WEB_PROCESS

internal fun SavedPaymentMethod.g(): Boolean = true
