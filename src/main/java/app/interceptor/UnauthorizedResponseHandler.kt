/*
 * Decides whether a 401 or 403 response should log the user out. It buffers the response body and
 * parses it as an error JSON with Gson. One specific error code marks a token validation error,
 * and that case skips the logout. Any other rejection logs out, but only when a token had been
 * sent.
 */
package app.interceptor

import app.auth.BaseTokenStorage
import app.auth.GsonProvider
import com.zalririx.sdk.api.domains.user.UserAuthorizationToken
import com.zalririx.sdk.internal.adapters.https.model.ErrorResponseImpl
import com.zalririx.sdk.internal.domains.Log
import java.net.HttpURLConnection
import java.nio.charset.Charset
import logging2.LogSink
import okhttp3.Response

class UnauthorizedResponseHandler(
    private val logService: LogSink,
    private val tokenStorage: BaseTokenStorage<UserAuthorizationToken>
) {

    fun handleUnauthorizedResponse(authToken: UserAuthorizationToken?, response: Response) {
        if (!response.isSuccessful && (response.code == HttpURLConnection.HTTP_UNAUTHORIZED || response.code == HttpURLConnection.HTTP_FORBIDDEN)) {
            val debug = "Not Authenticated"
            logService.write(Log.create(Log.Level.debug, TAG, debug))
            var isValidationError = false
            try {
                val source = response.body?.source()
                if (source != null) {
                    // The entire body is buffered and then read from a clone of the buffer, so the
                    // caller can still read the body after this check.
                    source.request(Long.MAX_VALUE) // Buffer the entire body.
                    val buffer = source.buffer
                    val charset = Charset.forName("UTF-8")
                    val contentType = buffer.clone().readString(charset)
                    // A null parse result or a missing code leaves isValidationError false, so the
                    // user is logged out.
                    val errorResponse: ErrorResponseImpl? = GsonProvider.createGson().fromJson(contentType, ErrorResponseImpl::class.java)

                    // We do not want to logout/deactivate the device due token validation error
                    errorResponse?.code?.let { code ->
                        if (code == 67207172) {
                            isValidationError = true
                        }

                    }
                }
            } catch (e: Exception) {
                logService.write(
                    Log.create(
                        Log.Level.debug,
                        TAG,
                        "Exception while handling unauthorized response: ${e.localizedMessage}"
                    )
                )
                e.printStackTrace()
            }
            // With a null token no logout happens, because there was no session to end.
            if (authToken != null && !isValidationError) {
                tokenStorage.logout()
            }
        }
    }

    companion object {
        private const val TAG = "UnauthorizedResponseHandler"
    }
}
