/*
 * Base for stores that keep data in the "sid_prefs" shared preferences and encrypt it through a
 * KeyStoreEncryption built for one alias. The constructor checks its arguments, opens the
 * preferences and then tries to create the encryption. It records success in a flag that
 * subclasses should check before using encryption or crypto(). All stores share one Gson instance
 * from the companion object.
 */
package app.calsara

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import org.slf4j.LoggerFactory

/**
 * Abstract base class for stores backed by the "sid_prefs" shared preferences.
 *
 */
abstract class BaseTokenStore @Throws(IllegalArgumentException::class) constructor(
    context: Context?,
    keyStoreAlias: String,
) {
    private val context: Context
    private val defaultUser = "default_user"
    private val preferences: SharedPreferences
    private var keyStoreAlias: String
    private var initialized = false

    protected lateinit var encryption: KeyStoreEncryption

    init {
        // Rejects a null context or an empty alias before any field or preference is touched.
        if (context == null || keyStoreAlias.isEmpty()) {
            logger.error("Store IllegalArgumentException")
            throw IllegalArgumentException("Parameters invalid for initializing Store")
        }
        this.context = context
        this.keyStoreAlias = keyStoreAlias
        preferences = context.getSharedPreferences("sid_prefs", Context.MODE_PRIVATE)
        initializeEncryption()
    }

    /**
     * Creates the keystore encryption for the key alias.
     * If the keystore is unavailable, the store is marked as not initialized.
     *
     */
    fun initializeEncryption() {
        // Only SecurityException is caught; if creation fails on the first attempt, encryption
        // stays unassigned and reading it throws UninitializedPropertyAccessException. Calling
        // this method again retries and replaces the instance.
        try {
            encryption = KeyStoreEncryption(keyStoreAlias, context)
            initialized = true
        } catch (e: SecurityException) {
            initialized = false
            logger.error("Set Keystore unavailablemessage: ${e.message}, cause: ${e.cause}")
        }
    }

    @Synchronized
    fun isInitialized(): Boolean = initialized

    protected fun getContext(): Context = context
    protected fun getDefaultUser(): String = defaultUser

    protected fun getPreferences(): SharedPreferences = preferences

    protected fun getKeyStoreAlias(): String = keyStoreAlias

    protected fun prefs(): SharedPreferences = preferences

    protected fun context(): Context = context

    protected fun alias(): String = keyStoreAlias

    protected fun crypto(): KeyStoreEncryption = encryption

    protected fun gson(): Gson = gson

    /** Prefix of the entries that older versions kept per key. */
    protected fun keyPrefix(): String = keyStoreAlias + "_"

    @Synchronized
    fun isKeyStoreAvailable(): Boolean = initialized

    /** Clears the per-key entries of this store. */
    protected fun resetState() {
        val editor = preferences.edit()
        // Matches on the alias plus an underscore: with alias "tok" it removes "tok_a" but keeps
        // "token" and "tok".
        preferences.all.keys.filter { it.startsWith(keyPrefix()) }.forEach { editor.remove(it) }
        editor.apply()
    }

    companion object {
        private val logger = LoggerFactory.getLogger(BaseTokenStore::class.java)

        /**
         * One Gson instance is shared by every store and is also returned by jsonMapper().
         */
        @JvmStatic
        protected val gson = Gson()

        @JvmStatic
        fun jsonMapper(): Gson = gson
    }
}
