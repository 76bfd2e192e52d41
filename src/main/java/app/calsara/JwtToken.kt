/*
 * Reads the claims of a JWT by Base64-decoding its middle segment and mapping the JSON with Gson,
 * then checks issuer, audience and expiry against expected values. parse only turns a string into
 * a JwtToken or null and does no checking; validate takes an already parsed token and runs the
 * checks. The token itself is an immutable value with field-by-field equality.
 */
package app.calsara

import android.util.Base64
import ch.sbb.spc.ArrayStringDeserializer
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.annotations.SerializedName
import java.io.UnsupportedEncodingException
import java.util.Date
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class JwtToken(
    @SerializedName("sub") val sub: String? = null,
    @SerializedName("aud") val aud: Audience = Audience(emptyList()),
    @SerializedName("auth_time") private val authTime: Long? = null,
    @SerializedName("iss") val iss: String? = null,
    @SerializedName("exp") val exp: Long? = null,
    @SerializedName("iat") private val iat: Long? = null,
    @SerializedName("sn") val sn: String? = null,
    @SerializedName("givenname") val givenname: String? = null,
    @SerializedName("authenEmail") val authenEmail: String? = null,
    @SerializedName("birthdate") val birthdate: Date? = null,
    @SerializedName("azp") val azp: String? = null,
    @SerializedName("ial") val identityAssuranceLevel: IdentityAssuranceLevel? = null
) {
    override fun toString(): String {
        return "JWT(" +
                "sub=$sub, " +
                "aud=$aud, " +
                "authTime=$authTime, " +
                "iss=$iss, " +
                "exp=$exp, " +
                "iat=$iat, " +
                "sn=$sn, " +
                "givenname=$givenname, " +
                "authenEmail=$authenEmail, " +
                "birthdate=$birthdate, " +
                "azp=$azp, " +
                "identityAssuranceLevel=$identityAssuranceLevel" +
                ")"
    }

    companion object JwtParser {
        /**
         * Birthdate claims are read as plain yyyy-MM-dd dates, and the aud claim goes through
         * ArrayStringDeserializer into an Audience.
         */
        private val gson = GsonBuilder()
            .registerTypeAdapter(Audience::class.java, ArrayStringDeserializer())
            .setDateFormat("yyyy-MM-dd")
            .create()

        private val LOG: Logger = LoggerFactory.getLogger(JwtToken::class.java)

        /**
         * Returns an empty string, not null, when the segment is not valid Base64, so callers test
         * only for emptiness.
         */
        private fun decodePayload(strEncoded: String): String {
            val data: ByteArray? = try {
                Base64.decode(strEncoded, Base64.URL_SAFE)
            } catch (e: IllegalArgumentException) {
                null
            }
            var payload = ""
            if (data != null) {
                try {
                    payload = String(data, Charsets.UTF_8)
                } catch (e: UnsupportedEncodingException) {
                }
            }
            return payload
        }

        /**
         * Passes when any audience equals clientId; with more than one audience, azp must also
         * equal clientId. For aud [app, other] and clientId app, azp app passes but a null azp
         * fails; an empty aud always fails.
         */
        private fun validateAudience(token: JwtToken, clientId: String): Boolean {
            var validated = false

            for (aud in token.aud.values) {
                if (aud == clientId) {
                    // At least one good audience found
                    validated = true
                }
            }

            if (token.aud.values.size > 1) {
                validated = validated && token.azp?.equals(clientId) == true
            }

            if (!validated) {
                LOG.warn("Audience validation failed")
            }

            return validated
        }

        private fun validateExpiration(token: JwtToken): Boolean {
            // exp is in seconds, so the clock is divided down from milliseconds; a missing exp
            // counts as 0 and fails. For exp 1000 and a clock of 999500 ms, 999 < 1000 and the
            // token is still valid.
            val validated = (token.exp ?: 0) > System.currentTimeMillis() / 1000

            if (!validated) {
                LOG.warn("Expiration validation failed")
            }

            return validated
        }

        private fun validateIssuer(token: JwtToken, issuer: String): Boolean {
            // Needs an exact, case-sensitive match; a missing iss fails.
            val validated = token.iss?.equals(issuer) == true

            if (!validated) {
                LOG.warn("Issuer validation failed")
            }

            return validated
        }

        fun extractPayload(base64EncodedToken: String?): String {
            if (base64EncodedToken.isNullOrEmpty()) {
                return ""
            }

            // Only the second dot-separated segment, the payload, is decoded; a string without a
            // dot gives an empty result.
            val strSplit = base64EncodedToken.split('.').toTypedArray()
            if (strSplit.size < 2) {
                return ""
            }
            return decodePayload(strSplit[1])
        }

        /**
         * Null or empty input, undecodable Base64 and malformed JSON all end as null.
         */
        fun parse(base64EncodedToken: String?): JwtToken? {
            val payload = extractPayload(base64EncodedToken)

            if (payload.isNotEmpty()) {
                try {
                    return gson.fromJson(payload, JwtToken::class.java)
                } catch (e: JsonSyntaxException) {
                }
            }

            return null
        }

        fun validate(
            token: JwtToken,
            clientId: String,
            issuer: String
        ): Boolean {
            // && stops at the first failing check, so later checks neither run nor log a warning.
            return validateIssuer(token, issuer)
                    && validateAudience(token, clientId)
                    && validateExpiration(token)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is JwtToken) return false

        if (sub != other.sub) return false
        if (aud != other.aud) return false
        if (authTime != other.authTime) return false
        if (iss != other.iss) return false
        if (exp != other.exp) return false
        if (iat != other.iat) return false
        if (sn != other.sn) return false
        if (givenname != other.givenname) return false
        if (authenEmail != other.authenEmail) return false
        if (birthdate != other.birthdate) return false
        if (azp != other.azp) return false
        if (identityAssuranceLevel != other.identityAssuranceLevel) return false

        return true
    }

    /**
     * Uses 0 for null claims and folds in every field that equals compares, so equal tokens share
     * a hash.
     */
    override fun hashCode(): Int {
        var result = sub?.hashCode() ?: 0
        result = 31 * result + aud.hashCode()
        result = 31 * result + (authTime?.hashCode() ?: 0)
        result = 31 * result + (iss?.hashCode() ?: 0)
        result = 31 * result + (exp?.hashCode() ?: 0)
        result = 31 * result + (iat?.hashCode() ?: 0)
        result = 31 * result + (sn?.hashCode() ?: 0)
        result = 31 * result + (givenname?.hashCode() ?: 0)
        result = 31 * result + (authenEmail?.hashCode() ?: 0)
        result = 31 * result + (birthdate?.hashCode() ?: 0)
        result = 31 * result + (azp?.hashCode() ?: 0)
        result = 31 * result + (identityAssuranceLevel?.hashCode() ?: 0)
        return result
    }
}
