/*
 * Keeps one OIDC Token and the discovery data as JSON encrypted with a newly generated SecureCodec
 * key on each save. The ciphertext goes into preferences, and the key is stored beside it,
 * encrypted by crypto() under the keystore alias. On construction, restoreTokens moves tokens from
 * separate prefixed metadata, access and refresh entries into this single entry and then deletes
 * those entries. Without a keystore, tokens live only in memory, and only where
 * isMemoryFallbackAllowed permits. Security failures while loading or saving call logout.
 */
package app.calsara

import android.content.Context
import androidx.core.content.edit
import ch.sbb.spc.DiscoveryRepository
import ch.sbb.spc.Token
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import java.io.UnsupportedEncodingException
import java.security.GeneralSecurityException
import org.slf4j.LoggerFactory

/**
 * Stores OIDC tokens and discovery data encrypted in shared preferences.
 */
class TokenStore @Throws(IllegalArgumentException::class) constructor(
    context: Context,
    keyStoreAlias: String
) : BaseTokenStore(context, keyStoreAlias) {

    /**
     * The first three keys hold the separate-entry layout read by loadStoredToken. They are
     * combined with keyPrefix(), unlike the keys that follow, which are used unprefixed.
     */
    private val accessTokenKey = "access_token"
    private val refreshTokenKey = "refresh_token"
    private val tokenMetadataKey = "token_metadata"
    private val mOIDCTokenKey = "oidc_token"
    private val mCipherKeyName = "cipher_key"
    private val mTokenPrefixKey = "token_prefix"
    private val mDiscoveryDataKey = "discovery"
    private val mDiscoveryCipherKey = "discovery_key"
    /**
     * The in-memory fallback pair. saveTokens sets both together and clearInMemory clears both,
     * and decryptInMemoryToken needs both to return a token.
     */
    private var mCryptoKey: SecureCodec.CryptoKey? = null
    private var mEncryptedToken: SecureCodec.EncryptedPayload? = null

    init {
        // Runs on every construction. After it, loadOidcToken only has to read the single-entry
        // layout.
        restoreTokens()
    }

    // In-Memory store, used on devices with no keystore available

    private fun clearInMemory() {
        mEncryptedToken = null
        mCryptoKey = null
    }

    @Synchronized
    private fun clearStoredTokens() {
        // Removes only the prefixed separate-entry layout and leaves the current token and key
        // entries untouched.
        prefs().edit().run {
            remove(keyPrefix() + tokenMetadataKey)
            remove(keyPrefix() + accessTokenKey)
            remove(keyPrefix() + refreshTokenKey)
            apply()
        }
    }

    /**
     * Read OIDC token data decrypted from memory as requested previously.
     *
     * @return [Token] Object or null (no data).
     */

    private fun decryptInMemoryToken(): Token? {
        var result: Token? = null
        // Returns null unless both the ciphertext and its key are held in memory. Decryption
        // failures are swallowed, so a broken in-memory token reads as absent.
        mEncryptedToken?.let { encryptedOIDCToken ->
            mCryptoKey?.let { cryptoKey ->
                try {
                    val jsonToken = SecureCodec.decrypt(encryptedOIDCToken, cryptoKey)
                    result = Gson().fromJson(jsonToken, Token::class.java)
                } catch (e: UnsupportedEncodingException) {
                    // No token, no problem
                } catch (e: GeneralSecurityException) {
                    // No token, no problem
                }
            }
        }
        return result
    }

    @Synchronized
    private fun loadStoredToken(): Token {
        var tokens: Token? = null
        try {
            // Without a keystore nothing can be decrypted, so the method falls through to an empty
            // Token.
            if (isKeyStoreAvailable()) {
                // The metadata string is parsed directly as Token JSON. The access and refresh
                // tokens are decrypted from their own entries and copied into it.
                prefs().getString(keyPrefix() + tokenMetadataKey, null)?.let { encryptedMetadata ->
                    if (encryptedMetadata.isNotEmpty()) {

                        val encyrpedAccessToken = prefs().getString(keyPrefix() + accessTokenKey, null)
                        val accessToken = crypto().decrypt(encyrpedAccessToken, alias())

                        // A missing access token abandons the load. A missing refresh token is
                        // allowed here, but restoreTokens then skips saving.
                        if (accessToken.isNullOrEmpty()) {
                            return@let
                        }

                        val encryptedRefreshToken = prefs().getString(keyPrefix() + refreshTokenKey, null)
                        val refreshToken = crypto().decrypt(encryptedRefreshToken, alias())

                        try {
                            tokens = gson().fromJson(
                                encryptedMetadata,
                                Token::class.java
                            )?.copy(accessToken = accessToken, refreshToken = refreshToken)
                        } catch (e: JsonSyntaxException) {
                            LOG.error("Unable to load token: json conversion", e)
                        }
                    }
                }
            }
        } catch (exception: SecurityException) {
            // Remove tokens immediately.
            LOG.error("Loading of tokens failed: ", exception)
            // logout wipes the current-layout entries. tokens stays null, so an empty Token is
            // returned.
            logout()
        }

        // Never null: callers get Token() when nothing could be loaded.
        return tokens ?: Token()
    }

    private fun restoreTokens() {
        val token = loadStoredToken()

        // Only a complete pair is rewritten into the current layout. Example: an access token with
        // an empty refresh token is dropped.
        if (!token.accessToken.isNullOrEmpty() && !token.refreshToken.isNullOrEmpty()) {
            saveTokens(token)
        }
        // Old entries are deleted in every case, including after a partial or failed load, so a
        // later construction finds nothing to move.
        clearStoredTokens()
    }

    @Synchronized
    fun saveTokens(tokens: Token?) {
        try {
            if (tokens == null) {
                LOG.error("Unable to save tokens: supplied tokens invalid.")
                return
            }

            val json = Gson().toJson(tokens)
            // Each save gets its own key, which is stored encrypted beside its ciphertext, so
            // stored data stays readable only through the keystore alias.
            val key = SecureCodec.generateKey()
            val cipher = SecureCodec.encrypt(json, key)

            if (isKeyStoreAvailable()) {
                prefs().edit()
                    .putString(mOIDCTokenKey, cipher.toString())
                    .putString(mCipherKeyName, crypto().encrypt(key.toString(), alias()))
                    .apply()
            } else if (isMemoryFallbackAllowed()) {
                LOG.warn("KeyStore not available. Only able to keep token temporarily.")
                // Key and ciphertext stay only in this instance's fields and are lost with it.
                mCryptoKey = key
                mEncryptedToken = cipher
            } else {
                LOG.error("KeyStore not available. In memory store is not safe. Cannot save tokens")
                // Also drops any earlier in-memory token, so an older token cannot outlive a save
                // that was refused.
                clearInMemory()
            }
        } catch (exception: Exception) {
            // Only crypto-related failures lead to logout. Any other exception is rethrown to the
            // caller.
            if (exception is SecurityException
                || exception is GeneralSecurityException
                || exception is UnsupportedEncodingException
            ) {
                LOG.error("Unable to save tokens: ${exception.message}")
                logout()
            } else {
                throw exception
            }
        }
    }

    @Synchronized
    fun saveSubject(subject: String?) {
        // Stored unprefixed under SUBJECT_KEY. tokenPrefix falls back to this value.
        prefs().edit {
            putString(SUBJECT_KEY, subject)
        }
    }

    @Synchronized
    fun clearTokenPrefix() {
        prefs().edit {
            remove(mTokenPrefixKey)
        }
    }

    @Synchronized
    fun clearDiscovery() {
        prefs().edit {
            remove(mDiscoveryDataKey)
            remove(mDiscoveryCipherKey)
        }
    }

    @Synchronized
    fun clearTokens(clearInMemoryToken: Boolean = true) {
        // Passing false keeps the in-memory fallback token while the stored entries are still
        // removed.
        if (clearInMemoryToken) {
            clearInMemory()
        }
        prefs().edit()
            .remove(mOIDCTokenKey)
            .remove(mCipherKeyName)
            .apply()
    }

    /**
     * Calls resetState before clearing tokens. inMemory decides whether the in-memory token
     * survives.
     */
    fun logout(inMemory: Boolean = true) {
        // Clear all data on logout
        resetState()

        clearTokens(inMemory)
    }

    @Synchronized
    fun loadDiscoveryData(): DiscoveryRepository.DiscoveryDataPersistence? {
        return try {
            val cipherData = prefs().getString(mDiscoveryDataKey, null)
            val encryptionKey = prefs().getString(mDiscoveryCipherKey, null)

            // Discovery data has no in-memory fallback, so without a keystore the method returns
            // null even when entries exist.
            if (!isKeyStoreAvailable()) {
                LOG.warn("Keystore is not available")
                null
            } else {
                val decryptedKey = crypto().decrypt(encryptionKey, alias())
                val aesKey = SecureCodec.keyFromString(decryptedKey)
                val encryptedData = SecureCodec.EncryptedPayload(cipherData)
                val json = SecureCodec.decrypt(encryptedData, aesKey)
                Gson().fromJson(
                    json,
                    DiscoveryRepository.DiscoveryDataPersistence::class.java
                )
            }
        } catch (e: SecurityException) {
            // Remove user related data immediately.
            clearDiscovery()
            logout()
            null
        } catch (e: Exception) {
            LOG.debug("No discovery data in keystore")
            null
        }
    }

    /**
     * Read OIDC token data decrypted from storage, falling back to the in-memory token.
     *
     * @return [Token] Object or null (no data).
     */
    @Synchronized
    fun loadOidcToken(): Token? {
        val cipherData = prefs().getString(mOIDCTokenKey, null)
        val encryptionKey = prefs().getString(mCipherKeyName, null)

        // Missing stored data, a missing keystore and decryption failures all end in the in-memory
        // token, which may itself be null.
        if (cipherData.isNullOrEmpty() || encryptionKey.isNullOrEmpty()) {
            // not having data is ok
            return decryptInMemoryToken()
        }

        if (!isKeyStoreAvailable()) {
            LOG.warn("Keystore is not available")
            return decryptInMemoryToken()
        }

        try {
            val decryptedKey = crypto().decrypt(encryptionKey, alias())
            val aesKey = SecureCodec.keyFromString(decryptedKey)
            val encryptedData = SecureCodec.EncryptedPayload(cipherData)
            val json = SecureCodec.decrypt(encryptedData, aesKey)
            return Gson().fromJson(
                json,
                Token::class.java
            )
        } catch (exception: SecurityException) {
            LOG.error("SecurityException: ${exception.message}")
            // Remove token immediately.
            logout(inMemory = false)
        } catch (exception: Exception) {
            if (exception is UnsupportedEncodingException
                || exception is GeneralSecurityException
                || exception is IllegalArgumentException
            ) {
                LOG.error("Could not decrypt token: ${exception.message}")
                // Remove token immediately.
                logout(inMemory = false)
            } else {
                throw exception
            }
        }

        return decryptInMemoryToken()
    }

    /**
     * Falls back to the saved subject when no prefix is stored. Example: if only a subject was
     * saved, that subject is returned, and with neither stored the result is null.
     */
    @get:Synchronized
    val tokenPrefix: String?
        get() {
            val subject = prefs().getString(SUBJECT_KEY, null)
            return prefs().getString(mTokenPrefixKey, subject)
        }

    @Synchronized
    fun saveDiscoveryData(discoveryData: DiscoveryRepository.DiscoveryDataPersistence) {
        val json = Gson().toJson(discoveryData)

        val key = SecureCodec.generateKey()
        val cipher = SecureCodec.encrypt(json, key)

        // Without a keystore nothing is written and nothing is reported, and the new ciphertext is
        // discarded.
        if (isKeyStoreAvailable()) {
            prefs().edit()
                .putString(mDiscoveryDataKey, cipher.toString())
                .putString(mDiscoveryCipherKey, crypto().encrypt(key.toString(), alias()))
                .apply()
        }
    }

    private fun isMemoryFallbackAllowed(): Boolean {
        // The in-memory fallback is only allowed on real, non-rooted devices.
        return !AppInfo.isEmulator() && !AppInfo.isRooted(context())
    }

    companion object {

        /**
         * Shared by saveSubject and tokenPrefix, and unaffected by clearTokens and logout.
         */
        private const val SUBJECT_KEY = "logged_in_subject"

        private val LOG = LoggerFactory.getLogger(TokenStore::class.java)
    }
}
