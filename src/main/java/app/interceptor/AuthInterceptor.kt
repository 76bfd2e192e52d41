/*
 * Attaches the stored user token to each outgoing request and keeps the token store in step with
 * the server's replies. It reads the token from storage on every call and caches it in an atomic
 * reference, which a storage listener also updates on save and clear. After the response arrives,
 * the cached token is handed to UnauthorizedResponseHandler, which may log the user out on 401 or
 * 403. Under the rotating authorization style, a successful response may carry a replacement
 * token, and that token is saved back to storage.
 */
package app.interceptor

import app.auth.BaseTokenStorage
import app.auth.TokenListener
import app.http.HttpRequestConfig
import com.zalririx.sdk.api.domains.user.ZalririxAuthorizationToken
import com.zalririx.sdk.api.domains.user.UserAuthorizationToken
import com.zalririx.sdk.api.http.RotatingAuthorizationStyle
import java.io.IOException
import java.util.concurrent.atomic.AtomicReference
import logging2.LogSink
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class AuthInterceptor(
    private val logService: LogSink,
    private val tokenStorage: BaseTokenStorage<UserAuthorizationToken>,
    private val httpRequestConfiguration: HttpRequestConfig
) : Interceptor {

    private fun addAuthHeader(requestBuilder: Request.Builder, authToken: UserAuthorizationToken) {
        // The rotating style sends the raw token in the accesstoken header, and every other style
        // sends it in Authorization. header() replaces any value already set under that name.
        if (httpRequestConfiguration.authorizationStyle is RotatingAuthorizationStyle) {
            requestBuilder.header(ACCESS_TOKEN_HEADER, authToken.value())
        } else {
            requestBuilder.header(AUTHORIZATION_HEADER, authToken.value())
        }
    }

    private val currentToken = AtomicReference<UserAuthorizationToken>()

    /**
     * The listener is registered before the cache is seeded from storage, so saves and clears made
     * by other components keep the cache current.
     */
    init {
        tokenStorage.addTokenListener(object : TokenListener {
            @Override
            override fun onTokenSaved(token: ZalririxAuthorizationToken) {
                currentToken.set(token as UserAuthorizationToken)
            }

            @Override
            override fun onTokenCleared() {
                currentToken.set(null)
            }
        })
        currentToken.set(tokenStorage.getToken())
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request().newBuilder()
        val requestBuilder = chain.request().newBuilder()

        // Storage is re-read for each request. A null token throws IOException before anything
        // reaches the network.
        tokenStorage.getToken().also {
            currentToken.set(it)
        }?.run {
            addAuthHeader(requestBuilder, this)
        } ?: throw IOException("Missing credentials for authenticated request")

        val authenticatedRequest = requestBuilder.build()

        val response = chain.proceed(authenticatedRequest)

        // The cached value is read after proceeding, so a clear from the listener during the call
        // skips the logout check.
        currentToken.get()?.run {
            UnauthorizedResponseHandler(logService, tokenStorage).handleUnauthorizedResponse(this, response)
        }


        // A blank accesstoken header is ignored, so an empty value never overwrites the stored
        // token.
        if (response.isSuccessful &&
            httpRequestConfiguration.authorizationStyle is RotatingAuthorizationStyle) {
            // Update auth token with value received in response
            response.header(ACCESS_TOKEN_HEADER)
                ?.takeIf { it.isNotBlank() }
                ?.let {
                saveToken(tokenStorage, UserAuthorizationToken.create(it))
            }
        }

        return response

    }

    companion object {
        const val AUTHORIZATION_HEADER = "Authorization"
        const val ACCESS_TOKEN_HEADER = "accesstoken"
    }

}
