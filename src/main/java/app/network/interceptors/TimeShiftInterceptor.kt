/*
 * Sends the configured offset, as a decimal string, in a Time-Shift header on every request.
 */
package app.network.interceptors

import okhttp3.Interceptor
import okhttp3.Response

class TimeShiftInterceptor(private val timeShiftOffset: Long) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(
            chain.request().newBuilder().addHeader("Time-Shift", timeShiftOffset.toString()).build()
        )
}
