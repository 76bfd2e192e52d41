/*
 * Carries either a MobileAccountStatus or error details through the ErrorInfo interface. The
 * constructor that takes a status passes error code 0 and empty messages, while error responses
 * leave the status null.
 */
package app.calsara

/**
 * Response that holds the possible mobile account status.
 */
public class MobileAccountResponse
    public constructor(
        override val errorCode: Int = 0,
        private val developerErrorMessage: String? = "",
        private val userErrorMessage: String = "",
        private val calsaRaMobileAccountStatus: MobileAccountStatus? = null,
    ) : ErrorInfo {
        // Copies the code, message and detail from another ErrorInfo into developerErrorMessage
        // and userErrorMessage, and leaves the status null.
        public constructor(response: ErrorInfo) : this(response.errorCode, response.message, response.detail)

        /**
         * Creates a valid response with a given [accountStatus]
         */
        public constructor(accountStatus: MobileAccountStatus) : this(0, "", "", accountStatus)

        override val message: String? get() = developerErrorMessage
        override val detail: String get() = userErrorMessage
        public val accountStatus: MobileAccountStatus? get() = calsaRaMobileAccountStatus
    }
