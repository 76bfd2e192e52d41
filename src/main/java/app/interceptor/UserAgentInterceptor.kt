/*
 * Adds the User-Agent and X-App-Domain headers, both built from the current SDK parameters.
 * setParameters can swap the parameters at any time or set them to null. While they are null,
 * requests pass through unchanged.
 */
package app.interceptor

import android.content.Context
import com.zalririx.sdk.internal.domains.ZalririxSdkParameters
import com.zalririx.sdk.internal.domains.UserAgentFactory
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class UserAgentInterceptor(
        val context: Context,
        zalririxSdkParameters: ZalririxSdkParameters,
) : Interceptor {

    private var zalririxSdkParameters: ZalririxSdkParameters? = zalririxSdkParameters

    /**
     * When the parameters are null, the builder is discarded and the original request proceeds
     * without the extra headers.
     */
    internal fun proceedWithUserAgent(
            chain: Interceptor.Chain,
            requestBuilder: Request.Builder
    ): Response = zalririxSdkParameters?.let {
        val headerValue = UserAgentFactory.userAgent(context, it).value
        // addHeader appends, so a User-Agent that was already set stays on the request next to
        // this one.
        requestBuilder.addHeader(USER_AGENT_HEADER, headerValue)
        requestBuilder.addHeader(X_APP_DOMAIN, it.appDomain.value)
        chain.proceed(requestBuilder.build())
    } ?: chain.proceed(chain.request())

    override fun intercept(chain: Interceptor.Chain): Response =
            chain.request()
                .newBuilder()
                .let { builder -> proceedWithUserAgent(chain, builder) }

    /**
     * Passing null switches header injection off for all later requests.
     */
    fun setParameters(zalririxSdkParameters :ZalririxSdkParameters?) {
        this.zalririxSdkParameters = zalririxSdkParameters
    }

    private companion object Companion {
        const val USER_AGENT_HEADER = "User-Agent"
        const val X_APP_DOMAIN = "X-App-Domain"
    }

}
