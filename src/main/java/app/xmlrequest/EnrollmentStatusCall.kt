/*
 * Asks the backend whether an alias is enrolled for 3-D Secure: it picks one of two endpoints by
 * the registration flag, builds the request XML, posts it and reads the reply. Any error field in
 * the reply becomes a BackendException; otherwise the enrolled flag and the transaction id form
 * the result.
 */
package app.xmlrequest

import app.common.DialogShower
import app.exception.XmlParseException
import app.payment.EnrollmentResult
import ch.datatrans.payment.exception.BackendException

/**
 * Queries the 3-D Secure enrollment status for an alias.
 */
internal class EnrollmentStatusCall(
    private val client: DatatransClient,
    private val registration: Boolean,
    private val merchantId: String,
    private val alias: String,
    private val currencyCode: String,
) : () -> EnrollmentResult {

    override fun invoke(): EnrollmentResult {
        val url = client.endpoints.urlFor(
            if (registration) "XML_3DdirectoryRegistrations" else "XML_3DdirectoryAcs.jsp",
        )
        val metaInformation = client.metaInfo
        val requestXml = DialogShower.buildXml(
            StatusRequependBuilder(
                merchantId,
                currencyCode,
                alias,
                metaInformation,
            ),
        )
        // The post sits outside the try, so its failures propagate as they are, not wrapped in
        // XmlParseException.
        val xmlData = client.post(url, requestXml, "text/xml")
        try {
            val errorCode = XmlErrorParser.getValue(xmlData, "errorCode", true)
            val byjunoAcqErrorCode = XmlErrorParser.getValue(xmlData, "byjunoAcqErrorCode", true)
            val errorMessage = XmlErrorParser.getValue(xmlData, "errorMessage", true)
            val errorDetail = XmlErrorParser.getValue(xmlData, "errorDetail", true)
            val uppTransactionId = XmlErrorParser.getValue(xmlData, "uppTransactionId", true)
            if (errorCode != null || errorMessage != null || errorDetail != null) {
                // A missing errorCode becomes 0; a non-numeric one throws NumberFormatException,
                // which the last catch turns into XmlParseException.
                val errorCodeInt = errorCode?.toInt() ?: 0
                val map = mutableMapOf<String, String>()
                if (byjunoAcqErrorCode != null) {
                    map["byjunoAcqErrorCode"] = byjunoAcqErrorCode
                }
                throw BackendException(
                    errorMessage,
                    errorDetail,
                    errorCodeInt,
                    uppTransactionId,
                    map,
                )
            } else {
                // Only the exact value Y counts as enrolled; N, any other text or a missing value
                // all give false.
                val enrolled = XmlErrorParser.getValue(xmlData, "enrolled", false) == "Y"
                // A missing id makes !! throw NullPointerException, which is also reported as
                // XmlParseException.
                val transactionId = XmlErrorParser.getValue(xmlData, "uppTransactionId", false)!!
                return EnrollmentResult(
                    isEnrolled = enrolled,
                    transactionId = transactionId,
                )
            }
        } catch (ex: BackendException) {
            // Rethrown as is, so the generic catch below does not wrap the BackendException thrown
            // above.
            throw ex
        } catch (ex: XmlParseException) {
            throw ex
        } catch (ex: Exception) {
            throw XmlParseException("The status response cannot be parsed.", ex)
        }
    }
}
