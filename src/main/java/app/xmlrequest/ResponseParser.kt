/*
 * Reads a backend XML reply held as plain text. checkErrors turns any error fields into a
 * BackendException. parseAuthorization runs that check first, then collects the response code,
 * card fields, transaction id and the merged request and response maps into a PaymentResponse. Any
 * other exception raised while parsing is wrapped in a FlowRetryException, so callers of
 * parseAuthorization see only these two exception types.
 */
package app.xmlrequest

import app.flow.error.FlowRetryException
import app.payment.PaymentResponse
import ch.datatrans.payment.exception.BackendException

object ResponseParser {

    @Throws(BackendException::class)
    fun checkErrors(xmlData: String) {
        val errorCode = XmlParser.findValue(xmlData, "errorCode", true)
        val errorType = XmlParser.findValue(xmlData, "", true)
        val errorMessage = XmlParser.findValue(xmlData, "errorMessage", true)
        val errorDetail = XmlParser.findValue(xmlData, "errorDetail", true)
        val tid = XmlParser.findValue(xmlData, "uppTransactionId", true)

        // An error is reported when any of code, message or detail is present; a transaction id on
        // its own does not count.
        if (errorCode != null || errorMessage != null || errorDetail != null) {
            // For example, errorCode "1001" gives 1001, and a missing code gives 0. A non-numeric
            // code throws NumberFormatException, which parseAuthorization turns into a
            // FlowRetryException.
            val errorCodeInt = errorCode?.toInt() ?: 0
            val parameters = mutableMapOf<String, String>()
            if (errorType != null) {
                parameters[""] = errorType
            }
            throw BackendException(errorMessage, errorDetail, errorCodeInt, tid, parameters)
        }
    }

    private val emptyBytes = ByteArray(0)

    @Throws(BackendException::class, FlowRetryException::class)
    fun parseAuthorization(xmlData: String): PaymentResponse {
        try {
            checkErrors(xmlData)
            // responseCode is required: if it is missing, the !! throws NullPointerException,
            // which the last catch wraps as a retryable failure.
            val responseCode = XmlParser.findValue(xmlData, "responseCode", false)!!.toInt()
            val alias = XmlParser.findValue(xmlData, "aliasCC", true)
            val maskedCc = XmlParser.findValue(xmlData, "maskedCC", true)
            val tid = XmlParser.findValue(xmlData, "uppTransactionId", true)
            val request = XmlParser.findMap("request", xmlData)
            val response = XmlParser.findMap("response", xmlData).toMutableMap()
            // Request entries overwrite response entries that have the same key.
            response.putAll(request)
            return PaymentResponse(responseCode, alias, maskedCc, tid, response)
        } catch (ex: BackendException) {
            throw ex
        } catch (ex: FlowRetryException) {
            throw ex
        } catch (ex: Exception) {
            throw FlowRetryException("The authorization response cannot be parsed.", ex)
        }
    }

    private fun appendMerchantParameters(writer: XmlWriter, parameters: Map<String, String>) {
        if (parameters.isNotEmpty()) {
            writer.writeElementWithAttributes("merchantParameters") {
                appendParameters(it, parameters)
            }
        }
    }

    private fun appendParameters(writer: XmlWriter, parameters: Map<String, String>) {
        for (entry in parameters) {
            writer.writeTextElement(entry.key, entry.value)
        }
    }
}
