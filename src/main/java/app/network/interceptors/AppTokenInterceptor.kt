/*
 * Attaches the fixed app token as an X-APP-TOKEN header to every request, otherwise passing it on
 * unchanged.
 */
package app.network.interceptors

import okhttp3.Interceptor
import okhttp3.Response

class AppTokenInterceptor(private val appToken: String) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(
            chain.request().newBuilder()
                .addHeader("X-APP-TOKEN", appToken)
                .build()
        )
}
