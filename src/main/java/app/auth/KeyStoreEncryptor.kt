/*
 * Decrypts Base64 strings with an RSA private key kept in the Android keystore under a fixed
 * alias, creating the key pair on first use if the alias is absent. The pair is resolved once per
 * instance through a lazy property, and keystore errors are logged and leave it null. decrypt
 * splits its input on '&' and runs each segment through a fresh cipher initialised with that
 * private key.
 */
package app.auth

import android.annotation.TargetApi
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import android.util.Log
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.PrivateKey
import javax.crypto.Cipher

class KeyStoreEncryptor {

    companion object {
        private const val RSA_KEY_ALIAS = "ZalririxAuthToken"
        private const val KEYSTORE_PROVIDER_NAME = "AndroidKeyStore"
        private const val KEYSTORE_PROVIDER_ANDROID_KEYSTORE = "AndroidKeyStore"
        private const val RSA_MODE = "RSA/ECB/PKCS1Padding"
    }

    /**
     * Evaluated on first access only, so a failure is not retried for the lifetime of this
     * instance.
     */
    private val lazyKeyPair: KeyPair? by lazy {
        try {
            keyPairFor(keyStoreOf())
        } catch (e: Exception) {
            Log.e("SharedPrefEncryptor", "Error creating/retrieving keypair", e)
            null
        }
    }

    /**
     * Returns the block's result and rethrows its exceptions, computing the elapsed milliseconds
     * in finally so a throwing block is timed too.
     */
    private fun <T> measure(method: String, block: () -> T): T {
        val start = System.currentTimeMillis()
        return try {
            block()
        } finally {
            val elapsed = System.currentTimeMillis() - start
            @Suppress("UNUSED_EXPRESSION") "$method: $elapsed"
        }
    }

    private fun generateKeyPair(): KeyPair {
        val keyPairGenerator = KeyPairGenerator.getInstance(
            KeyProperties.KEY_ALGORITHM_RSA,
            KEYSTORE_PROVIDER_NAME
        )
        configureKeyGen(keyPairGenerator, RSA_KEY_ALIAS)
        return measure("generateKeyPair") { keyPairGenerator.generateKeyPair() }
    }

    private fun keyPairFor(keyStore: KeyStore): KeyPair? {
        // An existing entry is reused; otherwise a new pair is generated, and the keystore
        // provider stores it under the alias.
        return if (!keyStore.containsAlias(RSA_KEY_ALIAS)) {
            generateKeyPair()
        } else {
            measure("getValidKeyPair") {
                (keyStore.getKey(RSA_KEY_ALIAS, null) as PrivateKey).let { privateKey ->
                    keyStore.getCertificate(RSA_KEY_ALIAS)?.publicKey?.let { KeyPair(it, privateKey) }
                }
            }
        }
    }

    @TargetApi(23)
    private fun configureKeyGen(generator: KeyPairGenerator, alias: String) {
        val spec = KeyGenParameterSpec.Builder(
            alias,
            KeyProperties.PURPOSE_DECRYPT or KeyProperties.PURPOSE_ENCRYPT
        )
            .setBlockModes(KeyProperties.BLOCK_MODE_ECB)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
        generator.initialize(spec.build())
    }


    private fun decryptRaw(data: String): String {
        val decryptCipher = createCipher()
        val pair = getKeyPair()
        decryptCipher.init(Cipher.DECRYPT_MODE, pair?.private)
        val encryptedDataBytes = Base64.decode(data, Base64.DEFAULT)
        val outputBytes = decryptCipher.doFinal(encryptedDataBytes)
        return String(outputBytes)
    }

    private fun keyStoreOf(): KeyStore {
        val keyStore = KeyStore.getInstance(KEYSTORE_PROVIDER_ANDROID_KEYSTORE)
        // The Android keystore needs no input stream, so load(null) only initialises it.
        keyStore.load(null)

        return keyStore
    }

    private fun createCipher(): Cipher {
        return Cipher.getInstance(RSA_MODE)
    }

    private fun getKeyPair(): KeyPair? {
        return lazyKeyPair
    }

    fun decrypt(data: String): String {
        // Each '&'-separated chunk is decrypted on its own and the results are concatenated.
        return measure("decrypt") {
            data.split("&").joinToString("") { segment -> decryptRaw(segment) }
        }
    }
}
