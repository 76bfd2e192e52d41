/*
 * Signs each outgoing request by running HmacUtil.hmacBase64 with the signing key over its URL
 * path plus the current ISO date. The result goes in X-API-AUTHORIZATION and the date itself in
 * X-API-DATE.
 */
package app.network.interceptors

import app.connection.mapper.HmacUtil
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import javax.crypto.spec.SecretKeySpec
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class ApiSignatureInterceptor(
    private val signingKey: SecretKeySpec
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val path = originalRequest.url.toUri().path
        // Formatted once as yyyy-MM-dd in the device's default zone and reused in X-API-DATE, so
        // the signed date and the sent date always match.
        val isoDate: String = DateTimeFormatter.ISO_LOCAL_DATE.format(ZonedDateTime.now())
        // The signature covers the request path followed by the current date
        val key: String = path + isoDate

        val requestBuilder = originalRequest.newBuilder()
            .addHeader(
                name = "X-API-AUTHORIZATION",
                value = HmacUtil.hmacBase64(key, signingKey)
            )

        return chain.proceed(requestBuilder.addHeader("X-API-DATE", isoDate).build())
    }
}
