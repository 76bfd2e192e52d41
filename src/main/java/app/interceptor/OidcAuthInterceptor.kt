/*
 * Sets an OIDC access token as the Authorization header and asks the token loader to refresh the
 * token when the server rejects it.
 */
package app.interceptor

import android.util.Log
import auth.oidc.TokenLoader
import java.net.HttpURLConnection
import okhttp3.Interceptor
import okhttp3.Response

class OidcAuthInterceptor(private val tokenLoader: TokenLoader) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request().newBuilder()
        val requestBuilder = chain.request().newBuilder()

        // Any failure to load the token is only logged, and the request then proceeds without an
        // Authorization header.
        try {
            val authToken = tokenLoader.getValidToken()
            val token = authToken.value()
            "intercept will set token=${token.hashCode()}"

            requestBuilder.header(AUTHORIZATION_HEADER, token)

        } catch (e: Throwable) {
            Log.e(TAG, "Error while injecting access token to the request: ${e.message}", e)
        }

        val response: Response = chain.proceed(requestBuilder.build())
        handleUnauthorized(response)

        return response
    }

    /**
     * Both 401 and 403 force a refresh. The failed response is still returned to the caller as is
     * and is not retried, so only later requests use the new token.
     */
    private fun handleUnauthorized(response: Response) {
        if (!response.isSuccessful &&
            (response.code == HttpURLConnection.HTTP_FORBIDDEN
                    || response.code == HttpURLConnection.HTTP_UNAUTHORIZED)) {
            Log.w(TAG, "Unauthenticated request (${response.code}), will force a refresh")
            tokenLoader.forceRefresh()
        }
    }

    private companion object {
        private val TAG = "OIDCAuthInterceptor"
        private const val AUTHORIZATION_HEADER = "Authorization"
    }
}
