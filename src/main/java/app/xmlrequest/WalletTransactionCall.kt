/*
 * Builds a wallet transaction XML request, posts it as text/xml to
 * XML_WalletTransactionService.jsp and turns the reply into a transaction handle or an exception.
 * The request nests walletTransactionService (version 1), then body carrying the merchant id, then
 * walletTransaction, then request. Inside request, refno comes first, then the payment-method
 * data, then the client's meta information. Reply handling follows the registration call: any
 * error tag leads to BackendException, otherwise uppTransactionId is returned, and other failures
 * while reading become FlowRetryException.
 */
package app.xmlrequest

import app.flow.error.FlowRetryException
import app.payment.TransactionHandle
import app.support.DialogShower
import ch.datatrans.payment.exception.BackendException
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import payment2.Amount

/**
 * Sends a merchant transaction that uses Samsung Pay or Google Pay.
 */
internal class WalletTransactionCall(
  val client: GatewayClient,
  val walletToken: String,
  val payment: Amount,
  val paymentMethod: PaymentMethodType
) : () -> TransactionHandle {
  override fun invoke(): TransactionHandle {
    val url = client.endpoints.getUrl(path = "XML_WalletTransactionService.jsp")
    val requestItems = DialogShower.buildElementsString {
      writeElementWithAttributes(
        "walletTransactionService", mapOf("version" to 1)
      ) {
        writeElementWithAttributes(
          tagName = "body",
          attributes = mapOf(
            "merchantId" to payment.merchantId
          )
        ) {
          writeElementWithAttributes(tagName = "walletTransaction") {
            writeElementWithAttributes(tagName = "request") {
              writeTextElement(tagName = "refno", text = payment.refno)
              // Only the two wallet types add data. Any other type sends a request holding only
              // refno and the meta parameters.
              when (paymentMethod) {
                PaymentMethodType.GOOGLE_PAY -> {
                  // The token is wrapped in a CDATA section written into the text itself, and
                  // escaping is turned off for this element.
                  writeTextElement(
                    tagName = "googlePayData", text = "<![CDATA[$walletToken]]>",
                    escape = false
                  )
                  // Amount and currency are sent only for this wallet type; the other type sends
                  // just its token.
                  writeIntElement(tagName = "amount", value = payment.amount)
                  writeTextElement(
                    tagName = "currency", text = payment.currencyCode
                  )
                }
                PaymentMethodType.SAMSUNG_PAY -> {
                  writeTextElement("samsungPayData", walletToken)
                }
                else -> {
                  // Do nothing.
                }
              }
              // Here this is the writer of the request element, so the meta parameters land inside
              // it, after the method data.
              ResponseParser.instance.appendParameters(this, client.metaInformation)
            }
          }
        }
      }
    }
    // The request is sent outside the try, so failures while sending are not wrapped.
    val responseString = client.sendRequest(url, requestItems, "text/xml")
    try {
      val errorCode = XmlParser.extractTag(
        contentString = responseString,
        tagName = "errorCode",
        cdata = true
      )
      val acqErrorCode = XmlParser.extractTag(
        contentString = responseString,
        tagName = "byjunoAcqErrorCode",
        cdata = true
      )
      val errorMessage = XmlParser.extractTag(
        contentString = responseString,
        tagName = "errorMessage",
        cdata = true
      )
      val errorDetail = XmlParser.extractTag(
        contentString = responseString,
        tagName = "errorDetail",
        cdata = true
      )
      val uppTransactionId = XmlParser.extractTag(
        contentString = responseString,
        tagName = "uppTransactionId",
        cdata = true
      )
      // The success path reads uppTransactionId again with cdata = false. If that tag is absent,
      // !! throws and the general catch turns the error into FlowRetryException.
      if (errorCode == null && errorMessage == null && errorDetail == null) {
        // No error param in response. Return transaction id:
        return TransactionHandle(
          uppTransactionId = XmlParser.extractTag(
            contentString = responseString,
            tagName = "uppTransactionId",
            cdata = false
          )!!
        )
      } else {

        // Error param in response - throw exception:
        val exceptionAcqErrorCode = errorCode?.toInt() ?: 0
        val additionalParameters = mutableMapOf<String, String>()

        // The extra map gets an entry only when the second error-code tag is present.
        if (acqErrorCode != null) {
          additionalParameters["byjunoAcqErrorCode"] =
            acqErrorCode; }
        // A null errorCode gives code 0, and non-numeric text makes toInt throw, which ends as
        // FlowRetryException. The uppTransactionId read with cdata = true is passed along and may
        // be null.
        throw BackendException(
          errorMessage,
          errorDetail,
          exceptionAcqErrorCode,
          uppTransactionId,
          additionalParameters
        )
      }
    } catch (bex: BackendException) {
      // Rethrown unchanged, so only other exceptions are wrapped by the last catch.
      throw bex
    } catch (rex: FlowRetryException) {
      throw rex
    } catch (ex: java.lang.Exception) {
      throw FlowRetryException("The wallet service response cannot be parsed.", ex)
    }
  }
}
