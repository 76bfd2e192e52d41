/*
 * Holds an error code with developer and user messages as an ErrorInfo. Copying an ErrorInfo maps
 * its message to the developer message and its detail to the user message.
 */
package app.calsara

import ch.sbb.spc.UserInfo

class ApiError(
    override val errorCode: Int = 0,
    val developerErrorMessage: String? = "",
    val userErrorMessage: String? = "",
    var userInfo: UserInfo? = null,
    var json: String? = null,
) : ErrorInfo {

    constructor(response: ErrorInfo) : this(response.errorCode, response.message, response.detail)

    override val message: String? get() = developerErrorMessage
    override val detail: String get() = userErrorMessage ?: ""

}
