/*
 * Opens a connection to the v1/transactions/mobile/ endpoint, sending a bearer token and an
 * Idempotency-Key header, and returns the response body as a string. A 4xx status goes to
 * SslSupport.handleError with the error stream. Every other status is read from the input stream.
 */
package app.xmlrequest

import ssl.SslSupport
import java.net.URL

class MobileTransactionCall(
        val client: BackendClient,
        val authorizationToken: String,
        val idempotencyKey: String
) : () -> String {
    override fun invoke(): String {
        val url = URL(client.urls.baseUrl() + "v1/transactions/mobile/")
        val headers = mapOf(
                "Authorization" to "Bearer $authorizationToken",
                "Idempotency-Key" to idempotencyKey
        )
        val connection = SslSupport.openSecureConnection(url, headers = headers)
        return if (connection.responseCode in 400..499) {
            SslSupport.handleError(connection.responseCode, connection.errorStream)
        } else {
            client.readResponse(connection.inputStream)
        }
    }
}
