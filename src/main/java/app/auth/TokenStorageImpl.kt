/*
 * Persists a user authorization token and its expiry time in preferences from
 * SharedPreferencesProvider. It tells the base storage's listeners when a token is saved or
 * cleared. Storage errors are logged rather than thrown, so callers see a missing token instead of
 * an exception.
 */
package app.auth

import android.content.SharedPreferences
import android.util.Log
import androidx.core.content.edit
import app.tracking3.SharedPreferencesProvider
import com.zalririx.sdk.api.domains.Instant
import com.zalririx.sdk.api.domains.user.UserAuthorizationToken

class TokenStorageImpl(private val sharedPreferencesProvider: SharedPreferencesProvider) :
    BaseTokenStorage<UserAuthorizationToken>() {
    /**
     * Removes both the token and its expiry. The clear notification is still sent when removal
     * fails, as long as notifyListeners is true.
     */
    override fun clear(notifyListeners: Boolean) {
        try {
            sharedPreferencesProvider.getPreferences().apply {
              edit {
                remove(TOKEN_KEY)
                remove(TOKEN_EXPIRE)
              }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error removing stored token from storage: ${e.message}", e)

        }
        if (notifyListeners) {
            notifyTokenCleared()
        }
    }

    /**
     * Listeners are notified only after the edit call returns without error; a failure is logged
     * and skips the notification.
     */
    override fun save(token: UserAuthorizationToken, expiresAt: Instant) {
        try {
            sharedPreferencesProvider.getPreferences().edit {
                putString(TOKEN_KEY, token.value())
                putLong(TOKEN_EXPIRE, expiresAt.toEpochMilli())
            }
            notifyTokenSaved(token)
        } catch (e: Throwable) {
            Log.e(TAG, "Error saving auth info: ${e.message}", e)
        }
    }

    /**
     * Reads only the token string and does not consult the stored expiry, so an expired token is
     * still returned. Any read or parse failure yields null.
     */
    override fun getToken(): UserAuthorizationToken? = try {
        sharedPreferencesProvider.getPreferences().getString(TOKEN_KEY, null)?.let(UserAuthorizationToken::create)
    } catch (e: Throwable) {
        Log.e(TAG, "Error Loading Token: ${e.message}", e)
        null
    }

    override fun logout() {
        clear(true)
    }

    private companion object {
        private const val TOKEN_KEY = "com.zalririx.sdk.auth-token-enc"
        private const val TOKEN_EXPIRE = "zalririx-sdk-token_expire"
        private const val TAG = "TokenStorageImpl"
    }
}
