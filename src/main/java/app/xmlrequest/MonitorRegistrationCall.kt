/*
 * Asks the monitorRegistration gateway whether a registration has finished and, if it has, returns
 * the alias wrapped in an AliasRequest. The request is a MonitorRegistrationRequest element whose
 * content TransactionHeaderBuilder writes, posted as application/xml. The reply is read with
 * extract. Error fields raise a BackendException, and the status check throws
 * RegistrationIncompleteException for anything other than CONFIRMED.
 */
package app.xmlrequest

import ch.datatrans.payment.exception.BackendException
import app.payment.AliasRequest
import sdk.core.internal.errors.RegistrationIncompleteException
import sdk.core.internal.errors.ResponseParseException
import xml.buildXML

class MonitorRegistrationCall(
        val client: BackendClient,
        val merchantId: String,
        val transactionId: String,
        val merchantProperties: Map<String, String>
) : () -> AliasRequest {
    override fun invoke(): AliasRequest {
        val url = client.urls.gatewayUrl("monitorRegistration")
        val info = client.metaInformation

        val requestXML = buildXML {
            element("MonitorRegistrationRequest") {
                TransactionHeaderBuilder(merchantId, transactionId, info, merchantProperties).invoke(this)
            }
        }

        val responseXML = client.post(url, requestXML, contentType = "application/xml")

        try {
            val errorCode = extract(responseXML, "errorCode", canBeNull = true)
            val byjunoCode = extract(responseXML, "byjunoAcqErrorCode", canBeNull = true)
            val errorMessage = extract(responseXML, "errorMessage", canBeNull = true)
            val errorDetails = extract(responseXML, "errorDetail", canBeNull = true)
            // This shadows the constructor's transactionId. The exception carries the id the
            // gateway echoed back, which may be null.
            val transactionId = extract(responseXML, "uppTransactionId", canBeNull = true)
            if (errorCode != null || errorMessage != null || errorDetails != null) {
                val properties: MutableMap<String, String> = mutableMapOf()
                if (byjunoCode != null) {
                    properties["byjunoAcqErrorCode"] = byjunoCode
                }
                throw BackendException(errorMessage,
                        errorDetails,
                        errorCode?.toInt() ?: 0,
                        transactionId,
                        properties)
            }
            val status = extract(responseXML, "status", canBeNull = false)
            // The match is exact and case-sensitive, and a null status also fails. For example,
            // "PENDING" throws with the message "(status: PENDING)".
            if ("CONFIRMED" != status) {
                throw RegistrationIncompleteException("Registration has not been completed (status: $status)")
            }
            val alias = extract(responseXML, "alias", canBeNull = false)
            return AliasRequest(alias!!)
        } catch (be: BackendException) {
            throw be
        } catch (e: ResponseParseException) {
            throw e
        } catch (e: Exception) {
            throw ResponseParseException("The status response cannot be parsed.", e)
        }
    }
}
