/*
 * Derives an HMAC key from the bundled CA certificate. It hashes the certificate's DER encoding
 * with SHA-1 and Base64-encodes the digest. It then passes that through HmacUtil.sha256Hex with
 * the constant name and uses the result's UTF-8 bytes as an HmacSHA1 key. The key is stored in
 * hmacKey after the first call.
 */
package app.network

import android.content.Context
import android.util.Base64
import app.connection.mapper.HmacUtil
import ch.sbb.mobile.android.vnext.common.R
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import javax.crypto.spec.SecretKeySpec

object HmacKeyProvider {
    private const val HMAC_KEY_NAME = "YOUR_HMAC_SECRET"
    private var hmacKey: SecretKeySpec? = null

    fun getKey(context: Context): SecretKeySpec {
        // Later calls return the stored key without reading the certificate again.
        return hmacKey ?: synchronized(this) {
            run {
                val digest = certificateDigest(context)
                val signedKey = HmacUtil.sha256Hex(digest, HMAC_KEY_NAME)

                SecretKeySpec(signedKey.toByteArray(StandardCharsets.UTF_8), "HmacSHA1")
                    .also { hmacKey = it }
            }
        }
    }

    private fun certificateDigest(context: Context): String {
        val cf = CertificateFactory.getInstance("X509")
        val `is` = context.resources.openRawResource(R.raw.ca_2035)
        val ca = cf.generateCertificate(`is`) as X509Certificate

        val crt = ca.encoded

        val dig = MessageDigest.getInstance("SHA1").digest(crt)

        // NO_WRAP keeps the Base64 text on one line, so no line breaks enter the input to
        // sha256Hex.
        return String(Base64.encode(dig, Base64.NO_WRAP), StandardCharsets.UTF_8)
    }
}
