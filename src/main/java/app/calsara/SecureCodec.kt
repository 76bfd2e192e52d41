/*
 * Generates 256-bit AES keys, encrypts text with a fresh random IV each time, and decrypts it
 * again. Keys and payloads travel as text: CryptoKey.toString and keyFromString convert a key in
 * both directions, and EncryptedPayload parses and prints the iv:ciphertext form.
 */
package app.calsara

import java.security.SecureRandom
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES-GCM for the stored JSON payloads. A key and a payload are written as text (Base64) so that
 * they fit in shared preferences; the key text is wrapped by the keystore before it is stored.
 */
object SecureCodec {

    class CryptoKey(val key: SecretKey) {
        /**
         * Prints the raw key bytes as Base64; keyFromString reverses this.
         */
        override fun toString(): String = Base64.getEncoder().encodeToString(key.encoded)
    }

    /** "iv:ciphertext", both Base64. */
    class EncryptedPayload(text: String?) {
        val iv: ByteArray
        val cipherText: ByteArray

        init {
            // Standard Base64 never contains a colon, so a well-formed payload splits into exactly
            // two parts, and anything else throws IllegalArgumentException.
            val parts = requireNotNull(text) { "no payload" }.split(":")
            require(parts.size == 2) { "malformed payload" }
            iv = Base64.getDecoder().decode(parts[0])
            cipherText = Base64.getDecoder().decode(parts[1])
        }

        override fun toString(): String =
            Base64.getEncoder().encodeToString(iv) + ":" + Base64.getEncoder().encodeToString(cipherText)
    }

    fun generateKey(): CryptoKey =
        CryptoKey(KeyGenerator.getInstance("AES").apply { init(256) }.generateKey())

    fun keyFromString(text: String?): CryptoKey =
        CryptoKey(SecretKeySpec(Base64.getDecoder().decode(requireNotNull(text) { "no key" }), "AES"))

    fun cryptoKeyOf(text: String?): CryptoKey = keyFromString(text)

    fun encrypt(plainText: String, key: CryptoKey): EncryptedPayload {
        // A new 12-byte IV is made for every call, so encrypting the same text twice gives
        // different payloads.
        val iv = ByteArray(12).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, key.key, GCMParameterSpec(128, iv))
        // GCM appends the 128-bit tag to the ciphertext, making it 16 bytes longer than the UTF-8
        // input.
        val cipherText = cipher.doFinal(plainText.toByteArray(Charsets.UTF_8))
        // The payload is built from text, so the same parsing used for stored payloads fills iv
        // and cipherText.
        return EncryptedPayload(
            Base64.getEncoder().encodeToString(iv) + ":" + Base64.getEncoder().encodeToString(cipherText)
        )
    }

    fun decrypt(payload: EncryptedPayload, key: CryptoKey): String {
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.DECRYPT_MODE, key.key, GCMParameterSpec(128, payload.iv))
        // doFinal checks the tag and throws AEADBadTagException when the key is wrong or the IV or
        // ciphertext has changed.
        return String(cipher.doFinal(payload.cipherText), Charsets.UTF_8)
    }
}
