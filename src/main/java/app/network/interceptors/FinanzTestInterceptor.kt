/*
 * Adds the header X-FINANZTEST with the value true to every request, otherwise passing it on
 * unchanged.
 */
package app.network.interceptors

import okhttp3.Interceptor
import okhttp3.Response

class FinanzTestInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(
            chain.request().newBuilder()
                .addHeader("X-FINANZTEST", "true")
                .build()
        )
}
