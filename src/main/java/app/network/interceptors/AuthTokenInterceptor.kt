/*
 * Adds a bearer token and the client id to outgoing requests once the user account has a CalsaRa
 * id. Requests whose Retrofit service method carries the ServiceMethod annotation pass through
 * untouched. If the server answers 401, that response is closed and the request is sent once more
 * after requestToken is called again. A second 401 is returned as is.
 */
package app.network.interceptors

import app.data.ServiceMethod
import app.preferences.UserAccountStore
import ch.sbb.mobile.android.vnext.common.calsara.CalsaRaInvalidGrantException
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import retrofit2.Invocation
import calsara.CalsaRaManager

class AuthTokenInterceptor(
    private val calsaRaManager: CalsaRaManager,
    private val accountPreferences: UserAccountStore
) : Interceptor {

    /**
     * Blocks the OkHttp thread while the token is fetched; any failure is recorded and rethrown as
     * CalsaRaInvalidGrantException, aborting the call.
     */
    private fun getAuthHeader(): String {
        return try {
            val token = runBlocking {
                calsaRaManager.requestToken()
            }
            "Bearer $token"
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            throw CalsaRaInvalidGrantException(e)
        }
    }

    /**
     * Removes the Authorization header added on the first attempt so the retry carries only one,
     * since addHeader alone would append a second.
     */
    private fun replaceAuthorization(originalRequest: Request) =
        originalRequest.newBuilder()
            .removeHeader("Authorization")
            .addHeader("Authorization", getAuthHeader())
            .build()

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        // Without a CalsaRa id the request goes out unchanged.
        if (!accountPreferences.hasCalsaRaId()) {
            return chain.proceed(originalRequest)
        }

        // Retrofit tags each request with its Invocation. Requests built elsewhere have no tag, so
        // method is null and they still get the token.
        val invocation = originalRequest.tag(Invocation::class.java)
        val method = invocation?.method()
        val reservationResolverAnnotation = method?.getAnnotation(ServiceMethod::class.java)
        if (reservationResolverAnnotation != null) {
            return chain.proceed(originalRequest)
        }

        val requestBuilder = originalRequest.newBuilder()

        requestBuilder.addHeader("Authorization", getAuthHeader())
        requestBuilder.addHeader("client_id", calsaRaManager.getClientId())
        val request = requestBuilder.build()
        var response = chain.proceed(request)
        if (response.code == 401) {
            // Released before the retry so the first response's body and connection are not left
            // open.
            response.close()
            response = chain.proceed(replaceAuthorization(request))
        }
        return response
    }
}
