/*
 * Stores an OpenID Connect token under five shared-preference keys and keeps the last loaded or
 * saved token in memory. getToken reads the cache first and falls back to preferences. save
 * updates the cache, writes the token, then notifies listeners. clear and logout remove the keys
 * and drop the cache.
 */
package app.auth

import android.util.Log
import androidx.core.content.edit
import app.tracking3.SharedPreferencesProvider
import com.zalririx.sdk.api.domains.Instant
import com.zalririx.sdk.internal.adapters.https.model.sts.OpenIdConnectAccessToken

class OidcTokenStorage(
    private val sharedPreferencesProvider: SharedPreferencesProvider
) : BaseTokenStorage<OpenIdConnectAccessToken>() {

    companion object {
        private const val TAG = "OIDCTokenStorageImpl"

        private const val ACCESS_TOKEN_KEY = "com.zalririx.sdk.oidc.access"
        private const val REFRESH_TOKEN_KEY = "com.zalririx.sdk.oidc.refresh"
        private const val KEY_SCOPE = "com.zalririx.sdk.oidc.scope"
        private const val KEY_TYPE = "com.zalririx.sdk.oidc.type"
        private const val KEY_EXPIRES_AT = "com.zalririx.sdk.oidc.expiresAtEpochMilli"
    }

    private var cachedToken: OpenIdConnectAccessToken? = null

    override fun clear(notify: Boolean) {
        try {
            clearPreferences()
        } catch (t: Throwable) {
            Log.e(TAG, "Error removing stored token from storage: ${t.message}", t)
        }

        // The cache is dropped even when removal fails.
        cachedToken = null
        if (notify) notifyTokenCleared()
    }

    fun clearPreferences() {
        sharedPreferencesProvider.getPreferences().edit {
            remove(ACCESS_TOKEN_KEY)
            remove(REFRESH_TOKEN_KEY)
            remove(KEY_SCOPE)
            remove(KEY_TYPE)
            remove(KEY_EXPIRES_AT)
        }
    }

    override fun getToken(): OpenIdConnectAccessToken? {
        // A cached token is returned without checking its expiry.
        if (cachedToken != null) return cachedToken

        return try {
            loadFromPreferences().also { cachedToken = it }
        } catch (t: Throwable) {
            Log.e(TAG, "Error loading token: ${t.message}", t)
            null
        }
    }

    fun loadFromPreferences(): OpenIdConnectAccessToken? {
        val sharedPreferences = sharedPreferencesProvider.getPreferences()

        if (!sharedPreferences.contains(ACCESS_TOKEN_KEY)) return null

        // Only the access key is checked; a missing refresh token, scope or type makes a !! below
        // throw instead of returning null.
        val accessToken = sharedPreferences.getString(ACCESS_TOKEN_KEY, null)!!
        val refreshToken = sharedPreferences.getString(REFRESH_TOKEN_KEY, null)!!
        val scope = sharedPreferences.getString(KEY_SCOPE, null)
        val type = sharedPreferences.getString(KEY_TYPE, null)
        // A missing expiry reads as 0, which is the Unix epoch.
        val expiresAt = Instant.ofEpochMilli(sharedPreferences.getLong(KEY_EXPIRES_AT, 0L))
        return OpenIdConnectAccessToken(accessToken, expiresAt, refreshToken, scope!!, type!!)
    }


    override fun save(token: OpenIdConnectAccessToken, expiresAt: Instant) {
        "saveAuthInfo expiresAt=${token.expiresAt.toEpochMilli()}"

        // The cache is set before writing, so getToken returns this token even if persisting
        // fails, while listeners hear of it only after a successful write.
        cachedToken = token
        try {
            saveToPreferences(token)
            notifyTokenSaved(token)
        } catch (t: Throwable) {
            Log.e(TAG, "Error saving auth info: ${t.message}", t)
        }
    }

    fun saveToPreferences(token: OpenIdConnectAccessToken) {
        sharedPreferencesProvider.getPreferences().edit {
            putString(ACCESS_TOKEN_KEY, token.accessToken)
            putString(REFRESH_TOKEN_KEY, token.refreshToken)
            putString(KEY_SCOPE, token.scope)
            putString(KEY_TYPE, token.type)
            // The stored expiry comes from the token itself, not from save's expiresAt argument.
            putLong(KEY_EXPIRES_AT, token.expiresAt.toEpochMilli())
        }
    }

    override fun logout() {
        clear(true)
    }
}
