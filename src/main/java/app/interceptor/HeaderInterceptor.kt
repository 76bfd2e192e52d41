/*
 * Adds a fixed set of extra headers to every request, taken first from the configuration and
 * replaceable later through setHeaders. Reads and swaps of the map are synchronized on the
 * interceptor.
 */
package app.interceptor

import app.http.HttpRequestConfig
import okhttp3.Interceptor
import okhttp3.Response

class HeaderInterceptor(private val httpRequestConfiguration: HttpRequestConfig) : Interceptor {
    private var headers: Map<String, String>

    init {
        synchronized(this) {
            this.headers = httpRequestConfiguration.headers.toMap()
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val requestBuilder = chain.request().newBuilder()

        synchronized(this) {
            headers.forEach {
                // addHeader appends, so a name that is already on the request ends up with both
                // values.
                requestBuilder.addHeader(it.key, it.value)
            }
        }

        return chain.proceed(requestBuilder.build())
    }

    fun setHeaders(headers: Map<String, String>) {
        // The map is copied, so later changes to the caller's map do not reach requests.
        synchronized(this) {
            this.headers = headers.toMap()
        }
    }
}
