/*
 * Builds an EncryptedSharedPreferences instance that encrypts keys with AES256-SIV and values with
 * AES256-GCM. A master key held in the Android Keystore under a fixed alias protects both. When
 * that alias is missing, any existing preferences file with the same name is deleted first,
 * because its contents could not be decrypted without the old key.
 */
package app.auth

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import java.io.File
import java.security.KeyStore

object EncryptedPrefsFactory {

    fun createEncryptedPreferences(context: Context) : SharedPreferences {
        val keyStore = KeyStore.getInstance("AndroidKeyStore")
        keyStore.load(null)


        // Check to see if the entry exists.
        if (!keyStore.containsAlias(MASTER_KEYSTORE_ALIAS)) {
            // Preferences files live under shared_prefs in the app data directory. A file left
            // from before the key was lost is removed, so creation below starts from an empty
            // file.
            val f = File(context.applicationInfo.dataDir, "shared_prefs/$PREF_FILE_NAME.xml")
            if (f.exists()) {
                if (f.delete()) {
                    "Deleted $PREF_FILE_NAME.xml for which there was no master key to decrypt"
                }
            }
        }
        // Building the MasterKey creates the keystore entry when the alias is absent, so the check
        // above must run before this call.
        val masterKey = MasterKey.Builder(context, MASTER_KEYSTORE_ALIAS)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()

        return EncryptedSharedPreferences.create(
            context,
            PREF_FILE_NAME,
            masterKey,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
    }
}

private const val PREF_FILE_NAME = "zalririx_sdk_encrypted_shared_prefs"
private const val MASTER_KEYSTORE_ALIAS = "ZalririxSDK"
