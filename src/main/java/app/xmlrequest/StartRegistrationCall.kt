/*
 * Starts a registration by posting a built XML request to the gateway's startRegistration API and
 * turning the reply into either a token result or an exception. Reply tags are pulled out one at a
 * time with XmlParser. Any of three error tags means failure and a BackendException; otherwise the
 * transactionId and token are read. Other exceptions raised while reading the reply are wrapped in
 * FlowRetryException.
 */
package app.xmlrequest

import app.flow.error.FlowRetryException
import app.payment.TokenResult
import app.support.buildElementsString
import ch.datatrans.payment.exception.BackendException

internal class StartRegistrationCall(
  val client: GatewayClient,
  val merchantId: String,
  val merchantProperties: Map<String, String>
) : () -> TokenResult {
  override fun invoke(): TokenResult {
    val url = client.endpoints.getApiUrl(path = "startRegistration")
    val requestItems = buildElementsString(
      StartRegistrationBuilder(merchantId, merchantProperties, client.metaInformation)
    )
    // Sending happens outside the try, so failures while sending reach the caller unwrapped.
    val responseString = client.sendRequest(url, requestItems, "application/xml")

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
      // Only these three tags decide failure; the second error-code tag on its own does not. On
      // success, a missing transactionId or token makes !! throw, and the general catch turns that
      // into FlowRetryException.
      if (errorCode == null && errorMessage == null && errorDetail == null) {
        // No error param in response. Return token:
        return TokenResult(
          transactionId = XmlParser.extractTag(
            contentString = responseString,
            tagName = "transactionId",
            cdata = false
          )!!,
          token = XmlParser.extractTag(
            contentString = responseString,
            tagName = "token",
            cdata = false
          )!!,
          null
        )
      } else {

        // Error param in response - throw exception:
        val exceptionAcqErrorCode = errorCode?.toInt() ?: 0
        val additionalParameters = mutableMapOf<String, String>()

        // The extra map stays empty unless the reply carries the second error-code tag.
        if (acqErrorCode != null) {
          additionalParameters["byjunoAcqErrorCode"] =
            acqErrorCode; }
        // The code comes from errorCode. A null errorCode, for example when only errorMessage is
        // present, gives 0. A non-numeric value makes toInt throw, which ends as
        // FlowRetryException instead.
        throw BackendException(
          errorMessage,
          errorDetail,
          exceptionAcqErrorCode,
          uppTransactionId,
          additionalParameters
        )
      }
    } catch (bex: BackendException) {
      // Exceptions already meant for the caller are rethrown unchanged, so only other exceptions
      // reach the wrapping branch below.
      throw bex
    } catch (rex: FlowRetryException) {
      throw rex
    } catch (ex: java.lang.Exception) {
      throw FlowRetryException("The status response cannot be parsed.", ex)
    }
  }
}
