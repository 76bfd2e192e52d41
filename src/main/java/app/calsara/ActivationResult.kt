/*
 * Holds an error code with developer and user messages behind ErrorInfo; the secondary constructor
 * copies another ErrorInfo's message and detail into those two slots.
 */
package app.calsara

class ActivationResult(
    override val errorCode: Int = 0,
    private val developerErrorMessage: String? = "",
    private val userErrorMessage: String? = "",
) : ErrorInfo {
    constructor(response: ErrorInfo) : this(
        response.errorCode,
        response.message,
        response.detail,
    )

    override val message: String? get() = developerErrorMessage

    override val detail: String get() = userErrorMessage ?: ""
}
