/*
 * Opens EncryptedSharedPreferences that are protected by an AES-256-GCM master key in the Android
 * keystore, and recovers from a failed open by wiping and recreating. getEncryptedPreferences
 * tries creation once. On any exception it reports the error to Crashlytics, deletes the master
 * key only for a KeyStoreException, deletes the preferences file and tries creation again. A
 * second failure is rethrown wrapped in a RuntimeException. Both entry points are synchronized on
 * the object, so a recovery cannot interleave with another creation, and after a recovery all
 * previously stored values are gone.
 */
package app.connection.mapper

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.util.Log
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.io.File
import java.io.IOException
import java.security.GeneralSecurityException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.cert.CertificateException

object EncryptedPreferences {
    private val TAG = EncryptedPreferences::class.java.simpleName
    /**
     * The same alias is used to build the master key and to delete it, so both operations always
     * address the same keystore entry.
     */
    private const val MASTER_KEY_ALIAS = "_androidx_security_master_key_"
    private const val ANDROID_KEYSTORE_PROVIDER = "AndroidKeyStore"

    @Synchronized
    @Throws(GeneralSecurityException::class, IOException::class)
    private fun createEncryptedPrefs(context: Context, preferencesName: String): SharedPreferences {
        val keyGenParameterSpec =
            MasterKey
                .Builder(context, MASTER_KEY_ALIAS)
                .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                .build()

        // Preference names are encrypted deterministically with AES256_SIV, so the same key always
        // maps to the same stored name. Values use AES256_GCM.
        return EncryptedSharedPreferences.create(
            context,
            preferencesName,
            keyGenParameterSpec,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
        )
    }

    @Throws(IOException::class, KeyStoreException::class, NoSuchAlgorithmException::class, CertificateException::class)
    private fun deleteMasterKey() {
        KeyStore.getInstance(ANDROID_KEYSTORE_PROVIDER).apply {
            // The AndroidKeyStore must be loaded, with no input stream, before any of its entries
            // can be removed.
            load(null)
            deleteEntry(MASTER_KEY_ALIAS)
        }
    }

    private fun deletePrefsFile(context: Context, preferencesName: String) {
        // This builds the default shared_prefs location by hand; it is reached only below API 24.
        val prefsFile = File("${context.applicationInfo.dataDir}/shared_prefs/$preferencesName.xml")
        if (prefsFile.exists() && !prefsFile.delete()) {
            Log.e(TAG, "Failed to delete $prefsFile")
        }
    }

    @Synchronized
    fun getEncryptedPreferences(context: Context, preferencesName: String): SharedPreferences =
        try {
            createEncryptedPrefs(context, preferencesName)
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            try {
                // Other errors keep the master key and discard only the preferences file.
                if (e is KeyStoreException) {
                    deleteMasterKey()
                }

                when {
                    // Context.deleteSharedPreferences exists from API 24 (N) on; older devices
                    // delete the file directly.
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ->
                        context.deleteSharedPreferences(preferencesName)

                    else -> deletePrefsFile(context, preferencesName)
                }

                createEncryptedPrefs(context, preferencesName)
            } catch (e: Exception) {
                throw RuntimeException(e)
            }
        }
}
