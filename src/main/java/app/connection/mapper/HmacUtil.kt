/*
 * Hashing helpers: lowercase hex encoding of bytes, a SHA-256 of the data concatenated with a key,
 * and an HMAC whose result is encoded as Base64.
 */
package app.connection.mapper

import android.util.Base64
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.util.Formatter
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

object HmacUtil {
    fun toHexString(messageDigest: ByteArray): String {
        val formatter = Formatter()
        // Each byte becomes two lowercase hex digits, with negative bytes read as unsigned; for
        // example -1 gives "ff" and 10 gives "0a".
        messageDigest.forEach { formatter.format("%02x", it) }
        return formatter.toString().also { formatter.close() }
    }

    fun sha256Hex(data: String, key: String): String {
        val digest = MessageDigest.getInstance("SHA-256")
        // The key is appended to the data before hashing, so this is a plain digest and not an
        // HMAC.
        val hashedBytes = digest.digest((data + key).toByteArray(StandardCharsets.UTF_8))
        return toHexString(hashedBytes)
    }

    fun hmacBase64(data: String, key: SecretKeySpec): String {
        // The MAC algorithm is taken from the key spec, so the caller chooses it when building the
        // SecretKeySpec.
        val mac = Mac.getInstance(key.algorithm)
        mac.init(key)
        val hmacBytes = mac.doFinal(data.toByteArray(StandardCharsets.UTF_8))
        return Base64.encodeToString(hmacBytes, Base64.NO_WRAP)
    }
}
