/*
 * Adds the configured API key as an X-API-Key header to every request, otherwise passing it on
 * unchanged.
 */
package app.network.interceptors

import okhttp3.Interceptor
import okhttp3.Response

class ApiKeyInterceptor(private val apiKey: String) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(
            chain.request().newBuilder()
                .addHeader("X-API-Key", apiKey)
                .build()
        )
}
