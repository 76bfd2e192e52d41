package app.calsara

import ch.sbb.spc.UserInfo

internal class ApiError(
    override val errorCode: Int = 0,
    override val developerErrorMessage: String? = "",
    override val userErrorMessage: String = "",
    var userInfo: UserInfo? = null,
    var json: String? = null,
) : ErrorInfo {

    /**
     * Copies only the three ErrorInfo fields; userInfo and json start null.
     */
    constructor(response: ErrorInfo) : this(response.errorCode, response.developerErrorMessage, response.userErrorMessage)

}
