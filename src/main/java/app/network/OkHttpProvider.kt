/*
 * Holds one lazily created base OkHttpClient with 60-second timeouts, a locale and user-agent
 * interceptor, and an app-token interceptor. getClient creates it on first use under a lock and
 * checks again inside the lock. reset clears it, so the next getClient builds a fresh client with
 * values read anew.
 */
package app.network

import android.content.Context
import app.connection.mapper.DeviceIdentity
import app.extensions.createLocalizedContext
import app.network.interceptors.AppTokenInterceptor
import app.network.interceptors.LocaleUserAgentInterceptor
import app.preferences.UserAccountStore
import ch.sbb.mobile.android.vnext.common.R
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

object OkHttpProvider {

    private var client: OkHttpClient? = null
    /**
     * This points at the interceptor inside the most recently created client.
     */
    var languageInterceptor: LocaleUserAgentInterceptor? = null
        private set

    private fun createClient(appContext: Context): OkHttpClient {
        // The localized context supplies the user agent and the language tag used for the language
        // header.
        val context = appContext.createLocalizedContext()

        return OkHttpClient()
            .newBuilder()
            .apply {
                readTimeout(60, TimeUnit.SECONDS)
                writeTimeout(60, TimeUnit.SECONDS)
                connectTimeout(60, TimeUnit.SECONDS)
                LocaleUserAgentInterceptor(
                    userAgent = DeviceIdentity.getUserAgent(context),
                    acceptLanguage = context.getString(R.string.language_tag_bcp47)
                ).also { interceptor ->
                    addInterceptor(interceptor)
                    languageInterceptor = interceptor
                }
                // The app token is read or created once here and stays fixed for the life of this
                // client.
                addInterceptor(
                    AppTokenInterceptor(UserAccountStore.getInstance(context).getOrCreateAppToken())
                )
            }
            .build()
    }

    fun getClient(context: Context): OkHttpClient =
        client ?: synchronized(this) {
            client ?: createClient(context).also { client = it }
        }

    fun reset() {
        client = null
    }
}
