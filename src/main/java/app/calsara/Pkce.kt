/*
 * Produces the three PKCE values: a random verifier, its S256 challenge, and the method name that
 * goes with the challenge.
 */
package app.calsara

import android.util.Base64
import java.security.MessageDigest
import java.security.SecureRandom

// PKCE (RFC 7636) for the authorization code request: the challenge is sent with the authorize
// call, the verifier with the token request.

private const val PKCE_FLAGS = Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING

internal fun generateRandomCodeVerifier(): String {
    // 64 random bytes encode to 86 URL-safe characters without padding, which lies inside the 43
    // to 128 allowed for a verifier.
    val bytes = ByteArray(64)
    SecureRandom().nextBytes(bytes)
    return Base64.encodeToString(bytes, PKCE_FLAGS)
}

internal fun codeChallenge(codeVerifier: String): String =
    Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(codeVerifier.toByteArray(Charsets.US_ASCII)), PKCE_FLAGS)

internal fun codeChallengeMethod(): String = "S256"
