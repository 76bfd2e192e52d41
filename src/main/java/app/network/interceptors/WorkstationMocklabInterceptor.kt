/*
 * Adds WORKSTATION-ID and MOCKLAB-ID headers to each request, each only when its value is neither
 * null nor empty. With both missing, the request passes through unchanged.
 */
package app.network.interceptors

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class WorkstationMocklabInterceptor(private val workstationId: String?, private val mocklabId: String?) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val builder: Request.Builder = chain.request().newBuilder()
        if (!workstationId.isNullOrEmpty()) {
            builder.addHeader("WORKSTATION-ID", workstationId)
        }
        if (!mocklabId.isNullOrEmpty()) {
            builder.addHeader("MOCKLAB-ID", mocklabId)
        }
        return chain.proceed(builder.build())
    }
}
