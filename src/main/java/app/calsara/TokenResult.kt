/*
 * Carries the outcome of a token request: the error code and messages through the ErrorInfo
 * interface, plus the access token, from which the token kind and a user id are derived.
 */
package app.calsara

class TokenResult(
    override val errorCode: Int = 0,
    private val developerErrorMessage: String? = "",
    private val userErrorMessage: String? = "",
    val accessToken: String? = null,
    private val sidScope: ScopeSet? = null,
    private val idToken: String? = null
) : ErrorInfo {

    override val message: String? get() = developerErrorMessage
    /**
     * A null user message reads as an empty string.
     */
    override val detail: String get() = userErrorMessage ?: ""

    enum class TokenType { UID_TOKEN, RANDOM_TOKEN, JWT, NONE }

    // Classified by the number of '.' separators in the access token.
    val tokenType: TokenType
        get() {
            val token = accessToken
            if (token.isNullOrEmpty()) return TokenType.NONE
            var dotCount = 0
            for (c in token) {
                if (c == '.') dotCount++
            }
            // For example, "abc.def" has one dot and is UID_TOKEN, while a token with three dots
            // falls to NONE.
            return when (dotCount) {
                0 -> TokenType.RANDOM_TOKEN
                1 -> TokenType.UID_TOKEN
                2 -> TokenType.JWT
                else -> TokenType.NONE
            }
        }

    /**
     * Copies only the error fields, so the token is null, tokenType is NONE and getUserId returns
     * null.
     */
    constructor(response: ErrorInfo) : this(response.errorCode, response.message, response.detail)

    fun getUserId(): String? {
        return when (tokenType) {
            // The user id is the text before the single dot: "u42.sig" gives "u42".
            TokenType.UID_TOKEN -> accessToken?.split("\\.".toRegex())?.dropLastWhile { it.isEmpty() }?.toTypedArray()?.get(0)
            // Null when JwtToken.parse returns null.
            TokenType.JWT -> accessToken?.let { JwtToken.parse(it)?.sub }
            else -> null
        }
    }
}
