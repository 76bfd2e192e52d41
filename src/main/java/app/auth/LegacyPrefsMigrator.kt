/*
 * Moves auth and configuration values from the default shared preferences into encrypted
 * preferences, decrypting the keystore-encrypted tokens on the way. It then deletes every listed
 * key from the old store.
 */
package app.auth

import android.content.Context
import android.util.Log
import androidx.preference.PreferenceManager

object LegacyPrefsMigrator {

    val plainKeys = listOf(
        "ZALRIRIX_SDK_APP_NAME", "ZALRIRIX_SDK_API_URL", "ZALRIRIX_SDK_APP_DOMAIN",
        "ZALRIRIX_SDK_AUTHENTICATION_STYLE",
        "ZALRIRIX_SDK_CUSTOM_HEADERS",
        "com.zalririx.sdk.oidc.scope", "com.zalririx.sdk.oidc.type",
        "zalririx-sdk-deviceId"
    )
    val expiryKeys = listOf(
        "com.zalririx.sdk.oidc.expiresAtEpochMilli",
        "zalririx-sdk-token_expire"
    )
    val encryptedKeys = listOf(
        "com.zalririx.sdk.oidc.access", "com.zalririx.sdk.oidc.refresh",
        "com.zalririx.sdk.auth-token-enc"
    )

    private val encryptor by lazy { KeyStoreEncryptor() }

    fun migrate(context: Context) {
        migrateLegacyPrefs(context)
    }

    fun migrateLegacyPrefs(context: Context) {
        val plainPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        // The first plain key acts as a marker: if it is absent, either nothing was stored or an
        // earlier run already removed it, so the call returns early.
        if (!plainPreferences.contains(plainKeys[0])) return

        val newPrefs = EncryptedPrefsFactory.createEncryptedPreferences(context)
        val editor = newPrefs.edit()

        for (key in plainKeys) {
            if (plainPreferences.contains(key)) {
                editor.putString(key, plainPreferences.getString(key, null))
            }
        }

        for (key in expiryKeys) {
            if (plainPreferences.contains(key)) {
                editor.putLong(key, plainPreferences.getLong(key, 0))
            }
        }

        for (key in encryptedKeys) {
            val editVal = plainPreferences.getString(key, null)
            if (editVal != null && plainPreferences.contains(key)) {
                try {
                    // A value that fails to decrypt is logged and left out of the new store, but
                    // it is still removed from the old one below.
                    editor.putString(key, encryptor.decrypt(editVal))
                } catch (e: Exception) {
                    Log.e("SharedPreferencesMigV1", "Error decrypting")
                }
            }
        }
        // The new values are applied before the old keys are removed, so the old store is cleared
        // only after the copy has been queued.
        editor.apply()
        val toRemove = plainPreferences.edit()
        listOf(plainKeys, encryptedKeys, expiryKeys).flatten().forEach { key ->
            toRemove.remove(key)
        }
        toRemove.apply()
    }
}
