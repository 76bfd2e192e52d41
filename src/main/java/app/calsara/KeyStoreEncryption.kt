/*
 * Holds one keystore handle and makes sure an RSA key pair exists for the constructor's alias.
 * encrypt uses the public key from the alias's certificate and decrypt uses the private key, both
 * with PKCS#1 padding. The result is carried as standard Base64 text.
 */
package app.calsara

import android.content.Context
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.util.Base64
import javax.crypto.Cipher

/**
 * Wraps short secrets (the payload keys of the stores) with an RSA key pair of the Android
 * keystore under the given alias. Throws SecurityException when the device has no keystore, so the
 * stores run without it.
 */
class KeyStoreEncryption(alias: String, context: Context) {

    private val keyStore: KeyStore = try {
        // The Android keystore must be loaded, with null parameters, before any alias can be read.
        KeyStore.getInstance(ANDROID_KEY_STORE).apply { load(null) }
    } catch (e: Exception) {
        throw SecurityException("keystore not available", e)
    }

    init {
        try {
            // The pair is generated only when the alias is new, so text wrapped earlier stays
            // decryptable on later launches.
            if (!keyStore.containsAlias(alias)) {
                KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, ANDROID_KEY_STORE).apply {
                    initialize(
                        KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                            .build()
                    )
                }.generateKeyPair()
            }
        } catch (e: Exception) {
            throw SecurityException("keystore key not available", e)
        }
    }

    /**
     * The alias here is separate from the constructor's and must already name a key pair. With
     * PKCS#1 padding the plain text may be at most the key size in bytes minus 11, for example 245
     * bytes for a 2048-bit key.
     */
    fun encrypt(plainText: String, alias: String): String {
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, keyStore.getCertificate(alias).publicKey)
        return Base64.getEncoder().encodeToString(cipher.doFinal(plainText.toByteArray(Charsets.UTF_8)))
    }

    fun decrypt(cipherText: String?, alias: String): String? {
        // A null or empty stored value yields null instead of an exception, so an unset entry
        // reads as absent.
        if (cipherText.isNullOrEmpty()) return null
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.DECRYPT_MODE, keyStore.getKey(alias, null))
        return String(cipher.doFinal(Base64.getDecoder().decode(cipherText)), Charsets.UTF_8)
    }

    private companion object {
        const val ANDROID_KEY_STORE = "AndroidKeyStore"
        const val TRANSFORMATION = "RSA/ECB/PKCS1Padding"
    }
}
