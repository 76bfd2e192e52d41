/*
 * Adds Accept-Language and User-Agent headers to every request. The language can be changed later
 * through setAcceptLanguage.
 */
package app.network.interceptors

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class LocaleUserAgentInterceptor(
    private val userAgent: String,
    private var acceptLanguage: String,
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val requestBuilder: Request.Builder = chain.request().newBuilder()
        // Read on each call, so a value set through setAcceptLanguage applies to requests sent
        // afterwards.
        requestBuilder.addHeader("Accept-Language", acceptLanguage)
        requestBuilder.addHeader("User-Agent", userAgent)
        return chain.proceed(requestBuilder.build())
    }

    fun setAcceptLanguage(language: String){
        acceptLanguage = language
    }
}
