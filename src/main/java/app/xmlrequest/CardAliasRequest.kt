/*
 * Obtains a card alias by posting a signed XML request to the XML_AliasGateway.jsp endpoint and
 * turning the reply into a CardRegistration. The signature is an HmacMD5 over the merchant id
 * followed by the card's signing data. The request body comes from AliasCCServiceBuilder and is
 * posted as text/xml. The reply is read field by field with extract: any error field becomes a
 * BackendException, and unexpected failures while reading become a ResponseParseException.
 */
package app.xmlrequest

import ch.datatrans.payment.exception.BackendException
import payment.CardDetails
import app.payment.CardRegistration
import sdk.core.internal.errors.ResponseParseException
import xml.buildXML
import java.math.BigInteger
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Calls Alias Gateway to get an alias for a credit card.
 */
class CardAliasRequest(
        val client: BackendClient,
        val merchantId: String,
        val card: CardDetails,
        val merchantProperties: Map<String, String>
) : () -> CardRegistration {

    override fun invoke(): CardRegistration {
        val url = client.urls.xmlUrl("XML_AliasGateway.jsp")
        val metaInfo = client.metaInformation

        // HmacMD5 signature of the merchant id followed by the card data, as zero-padded hex
        val stringToSign = merchantId + card.signingData
        val dataToSign = stringToSign.toByteArray()
        // A failure while building the key, getting the Mac or computing it is rethrown as a
        // RuntimeException with the cause kept.
        val signatureBytes = try {
            val macKey = SecretKeySpec(XmlRequestFactory.hmacKey, "HmacMD5")
            val mac = Mac.getInstance("HmacMD5")
            mac.init(macKey)
            mac.doFinal(dataToSign)
        } catch (e: Exception) {
            throw RuntimeException("Unable to create HmacMD5 signature.", e)
        }
        // The width is twice the byte count (shl 1). A 16-byte MD5 MAC gives "%032x", so a MAC
        // whose first byte is 0x00 still prints as 32 hex digits. BigInteger(1, ...) reads the
        // bytes as a positive magnitude, so no minus sign can appear.
        val sign = String.format("%0" + (signatureBytes.size shl 1) + "x", BigInteger(1, signatureBytes))

        val createRequest = AliasCCServiceBuilder(merchantId, card, sign, metaInfo, merchantProperties)
        val requestXML = buildXML(createRequest)
        val responseXML = client.post(url, requestXML, "text/xml")
        try {
            val errorCode = extract(responseXML, "errorCode", canBeNull = true)
            val byjunoCode = extract(responseXML, "byjunoAcqErrorCode", canBeNull = true)
            val errorMessage = extract(responseXML, "errorMessage", canBeNull = true)
            val errorDetails = extract(responseXML, "errorDetail", canBeNull = true)
            val transactionId = extract(responseXML, "uppTransactionId", canBeNull = true)
            // Any one of the three fields marks a failure. With only errorMessage present, the
            // error code defaults to 0. A non-numeric errorCode makes toInt throw, and the last
            // catch turns that into a ResponseParseException.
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
            } else {
                // If either field comes back null, the !! throws, and the generic catch below
                // wraps that as a ResponseParseException.
                val alias = extract(responseXML, "aliasCC", canBeNull = false)!!
                val maskedCC = extract(responseXML, "maskedCC", canBeNull = false)!!
                return CardRegistration(alias, maskedCC, extract(responseXML, "uppTransactionId", canBeNull = true))
            }
        } catch (be: BackendException) {
            throw be
        } catch (e: ResponseParseException) {
            throw e
        } catch (e: Exception) {
            throw ResponseParseException("The card alias response cannot be parsed.", e)
        }
    }
}
