package com.zalririx.sdk.api.oidc

/**
 * OIDC model, describing the credentials sent from the system to authenticate with the STS.
 * @property token token as a string
 * @property tokenType the token type for the oidc exchange
 * @property idPHint the origin of the given subject oidc token
 */
data class SubjectToken(
    val token: String,
    val tokenType: Type,
    val idPHint: IdPHint
) {
    /**
     * The output includes the raw token value, so it exposes the credential wherever it is
     * written.
     */
    fun asDebugString(): String {
        return "${tokenType}='$token' from ${idPHint.value}"
    }

    /**
     * Subject oidc token type.
     * Currently, three types are supported:
     * - Id Token
     * - Access Token
     * - SMS OTP Token
     *
     * @property rawValue raw string value, expected by the STS
     */
    enum class Type(val rawValue: String) {
        /**
         * Each rawValue is sent to the STS verbatim as the token type, so changing one breaks the
         * exchange.
         */
        ID_TOKEN("urn:ietf:params:oauth:token-type:id_token"),
        ACCESS_TOKEN("urn:ietf:params:oauth:token-type:access_token"),
        SMS_OTP_TOKEN("urn:zalririx:params:oauth:token-type:sms_otp_token")
    }
}
