/*
 * One exception type carries everything an error screen needs: resource ids or literal texts for
 * title and message, client and service error codes, a request id, a retry flag, an icon and a
 * message type. toUiError packs these into a UiError. The FACTORY companion maps any throwable to
 * this shape by its type. HTTP errors read the backend error body, and their texts are looked up
 * under "NTW-<status>" in ErrorMessages.ntwErrors. IO and security errors get fixed client codes,
 * and anything left over gets VXA-7008. The boolean properties compare the stored codes with
 * specific service codes so callers can branch on them.
 */
package ch.sbb.mobile.android.vnext.common.exceptions

import ch.sbb.mobile.android.vnext.common.R
import ch.sbb.mobile.android.vnext.common.dto.BackendErrorDto
import ch.sbb.mobile.android.vnext.common.calsara.CalsaRaException
import ch.sbb.mobile.android.vnext.uicomponents.model.MessageType
import ch.sbb.mobile.android.vnext.uicomponents.model.UiError
import app.state.ErrorMessages
import app.ui.helpers.isNotNullOrEmpty
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.mapbox.mapboxsdk.exceptions.ConversionException
import com.squareup.moshi.JsonDataException
import retrofit2.HttpException
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.security.GeneralSecurityException
import java.security.cert.CertificateException
import javax.net.ssl.SSLHandshakeException
import javax.net.ssl.SSLPeerUnverifiedException

open class UserFacingException : Exception {
    /**
     * Resource ids and the literal title and messageText are kept apart. toUiError passes both
     * pairs, and an error may have one, the other, or a mix.
     */
    var titleRes: Int? = null
        protected set
    var messageRes: Int? = null
        protected set

    /**
     * These are written only by setTitle, setMessage, a backend error body, or a CalsaRaException
     * description.
     */
    var title: String? = null
        private set
    var messageText: String? = null
        private set

    /**
     * For a retrofit HttpException this holds the ConsumableErrorBodyHttpException wrapper, not
     * the original. isConsumableErrorWithCode depends on that.
     */
    var throwable: Throwable? = null

    /**
     * This code is assigned by the mappings here, for example "NTW-412" or "VXA-7003".
     * serviceErrorCode comes only from a backend error body.
     */
    var clientErrorCode: String? = null

    var requestId: String? = null
    var hasRetry: Boolean = false
    var iconRes: Int? = null
    var serviceErrorCode: String? = null
    var errorType: MessageType = MessageType.ERROR

    constructor()

    /**
     * The title is reported as the numeric resource id, not resolved text.
     */
    override fun getLocalizedMessage(): String {
            return "title='" + titleRes + "', message='" + message + "', clientErrorCode='" + clientErrorCode + "', serviceErrorCode='" + serviceErrorCode + "'"
        }

    /**
     * The service code plus request id wins over the client code. For example, "TIF-3005" with
     * request id "abc" gives "TIF-3005 (ID: abc)". With neither set, the client code is returned,
     * for example "VXA-7003".
     */
    val errorCodeForDisplay: String?
        get() {
            var code = serviceErrorCode
            if (!requestId.isNullOrEmpty()) {
                code += " (ID: $requestId)"
            }
            return if (code.isNullOrEmpty()) clientErrorCode else code
        }

    val isFis1023Error: Boolean
        get() = serviceErrorCode == "FIS-1023"

    val isFis1008Error: Boolean
        get() = serviceErrorCode == "FIS-1008"

    val isTif2000Error: Boolean
        get() = "TIF-2000" == serviceErrorCode

    /**
     * These checks also require client code NTW-412, so they match only errors built from an HTTP
     * 412 response.
     */
    val isTus3000Error: Boolean
        get() = "NTW-412" == clientErrorCode && "TUS-3000" == serviceErrorCode

    val isTbs2002Error: Boolean
        get() = "NTW-412" == clientErrorCode && "TBS-2002" == serviceErrorCode

    val isTif3005Error: Boolean
        get() = "TIF-3005" == serviceErrorCode

    val isTif3010Error: Boolean
        get() = "TIF-3010" == serviceErrorCode

    /**
     * Any of three service codes counts here, and isTifRetryableError relies on this.
     */
    val isTif3017Error: Boolean
        get() = "TIF-3017" == serviceErrorCode || "TIF-3018" == serviceErrorCode || "TIF-3014" == serviceErrorCode

    /** The payment errors after which the user may edit the payment data and try again. */
    fun isTifRetryableError(): Boolean = isTif3017Error

    val isTif3027Expired: Boolean
        get() = "NTW-412" == clientErrorCode && "TIF-3027" == serviceErrorCode

    val isTif3028Error: Boolean
        get() = "TIF-3028" == serviceErrorCode

    /**
     * This is true only for errors built from an HTTP error whose body carried a non-empty service
     * code.
     */
    val isConsumableErrorWithCode: Boolean
        get() = throwable is ConsumableErrorBodyHttpException && serviceErrorCode.isNotNullOrEmpty()

    fun setTitle(title: String) {
        this.title = title
    }

    fun setMessage(message: String) {
        messageText = message
    }

    /**
     * The body supplies the literal texts, the service code, the retry flag and the request id.
     * hasRetry is overwritten even if it was set before.
     */
    private fun applyBackendError(backendError: BackendErrorDto) {
        this.title = backendError.title
        this.messageText = backendError.message
        this.serviceErrorCode = backendError.serviceErrorCode
        this.hasRetry = backendError.hasRetry
        this.requestId = backendError.requestId
    }

    /**
     * With no response, the generic unknown-error texts and VXA-7006 are used. Otherwise the
     * status becomes the client code, so 404 gives "NTW-404".
     */
    private fun applyHttpError(e: ConsumableErrorBodyHttpException) {
        if (e.response() == null) {
            clientErrorCode = "VXA-7006"
            titleRes = R.string.error_unknown_title
            messageRes = R.string.error_unknown_message
        } else {
            clientErrorCode = "NTW-" + e.code()

            val ntwError = e.getBackendError()
            if (ntwError != null) {
                applyBackendError(ntwError)
            }

            // The lookup runs after the body is applied. The resource ids and errorType therefore
            // depend only on the status. A status with no entry gets the cannot-connect texts and
            // ERROR.
            val msgIds = ErrorMessages.ntwErrors[clientErrorCode]
            titleRes = msgIds?.titleRes ?: R.string.error_connection_cannotconnect_title
            messageRes = msgIds?.messageRes ?: R.string.error_connection_cannotconnect_message
            errorType = msgIds?.errorType ?: MessageType.ERROR
        }
    }

    /**
     * The checks run in order, so the first match wins. Certificate failures are reported to
     * Crashlytics and keep hasRetry false. Every other branch allows a retry.
     */
    private fun applyIOError(e: IOException) {
        if (e is SSLHandshakeException || e is SSLPeerUnverifiedException) {
            FirebaseCrashlytics.getInstance().recordException(e)

            clientErrorCode = "VXA-7002"
            titleRes = R.string.error_generic_title
            messageRes = R.string.error_invalid_certificate_message
        } else if (e is SocketTimeoutException) {
            clientErrorCode = "VXA-7003"
            titleRes = R.string.error_connection_cannotconnect_title
            messageRes = R.string.error_connection_cannotconnect_message
            hasRetry = true
        } else if (e is UnknownHostException || e is ConnectException) {
            clientErrorCode = "VXA-7004"
            titleRes = R.string.error_connection_cannotconnect_title
            messageRes = R.string.error_connection_cannotconnect_message
            hasRetry = true
        } else if (e is CalsaRaException) {
            // The SDK's own error code is kept, so errorCode 5 gives "SPC-5".
            clientErrorCode = "SPC-${e.errorCode}"
            titleRes = R.string.error_generic_title
            if (!e.description.isNullOrEmpty()) { // sdk error message
                messageText = e.description
            } else { // fallback - just in case
                messageRes = R.string.error_unknown_message
            }

            hasRetry = true
        } else {
            clientErrorCode = "VXA-7005"
            titleRes = R.string.error_connection_cannotconnect_title
            messageRes = R.string.error_connection_cannotconnect_message
            hasRetry = true
        }
    }

    /**
     * The return value tells fromThrowable whether a mapping was applied. Any non-certificate
     * security error returns false and gets the catch-all code.
     */
    private fun applySecurityError(error: GeneralSecurityException): Boolean {
        if (error is CertificateException) {
            FirebaseCrashlytics.getInstance().recordException(error)

            clientErrorCode = "VXA-7002"
            titleRes = R.string.error_generic_title
            messageRes = R.string.error_invalid_certificate_message
            return true
        }
        return false
    }

    override fun toString(): String {
        return "UserFacingException{" +
                "title='" + titleRes + '\''.toString() +
                ", message='" + message + '\''.toString() +
                ", requestId='" + requestId + '\''.toString() +
                ", hasRetry=" + hasRetry +
                ", clientErrorCode='" + clientErrorCode + '\''.toString() +
                ", serviceErrorCode='" + serviceErrorCode + '\''.toString() +
                ", throwable=" + throwable +
                '}'.toString()
    }

    /**
     * Both literal and resource forms are passed on, together with the display code from
     * errorCodeForDisplay.
     */
    open fun toUiError(): UiError {
        return UiError(title, titleRes, messageText, messageRes, errorCodeForDisplay, hasRetry, iconRes, errorType)
    }

    companion object FACTORY {
        /**
         * The order of the checks matters. retrofit's HttpException and moshi's JsonDataException
         * are RuntimeExceptions, so they must be tested before the RuntimeException branch, which
         * would otherwise unwrap them. An error that is already a UserFacingException is returned
         * unchanged.
         */
        fun fromThrowable(error: Throwable?): UserFacingException {
            if (error is UserFacingException) {
                return error
            }

            val ufe = UserFacingException()
            ufe.throwable = error

            // The flag is cleared only by the security branch and the final else. All other
            // branches count as handled.
            var errorHandled = true
            if (error is ConversionException) {
                ufe.clientErrorCode = "VXA-7007"
                ufe.titleRes = R.string.error_unknown_title
                ufe.messageRes = R.string.error_unknown_message
            } else if (error is ConsumableErrorBodyHttpException) {
                ufe.applyHttpError(error)
            } else if (error is HttpException) {
                // The response is wrapped so that its error body can be read. The wrapper replaces
                // the stored throwable.
                val consumableError = ConsumableErrorBodyHttpException(error.response()!!)
                ufe.throwable = consumableError
                ufe.applyHttpError(consumableError)
            } else if (error is JsonDataException) {
                ufe.clientErrorCode = "VXA-7036"
                ufe.titleRes = R.string.error_generic_title
                ufe.messageRes = R.string.error_general

                FirebaseCrashlytics.getInstance().recordException(error)
            } else if (error is RuntimeException) {
                // The cause is mapped instead of the RuntimeException itself, recursing through
                // nested wrappers. A RuntimeException with no cause recurses with null and ends in
                // the catch-all VXA-7008, with throwable null.
                return fromThrowable(error.cause)
            } else if (error is IOException) {
                ufe.applyIOError(error)
            } else if (error is GeneralSecurityException) {
                errorHandled = ufe.applySecurityError(error)
            } else {
                errorHandled = false
            }

            if (!errorHandled) { // catch all
                ufe.clientErrorCode = "VXA-7008"
                ufe.titleRes = R.string.error_unknown_title
                ufe.messageRes = R.string.error_unknown_message
            }

            return ufe
        }

        /**
         * Known codes take their texts from ErrorMessages.vxaErrors. An unknown code, say
         * "VXA-9999", is replaced by VXA-7008 with the unknown-error texts, but the caller's
         * hasRetry and errorType are kept.
         */
        fun createWithCode(
            errorCode: String,
            hasRetry: Boolean,
            errorType: MessageType = MessageType.ERROR
        ): UserFacingException {
            val msgIds = ErrorMessages.vxaErrors[errorCode]
            return if (msgIds != null) {
                val ufe = UserFacingException()
                ufe.clientErrorCode = errorCode
                ufe.titleRes = msgIds.titleRes
                ufe.messageRes = msgIds.messageRes
                ufe.hasRetry = hasRetry
                ufe.errorType = errorType
                ufe
            } else {
                val ufe = UserFacingException()
                ufe.clientErrorCode = "VXA-7008"
                ufe.titleRes = R.string.error_unknown_title
                ufe.messageRes = R.string.error_unknown_message
                ufe.hasRetry = hasRetry
                ufe.errorType = errorType
                ufe
            }
        }

        /**
         * Unlike createGenericError, this uses VXA-7008. Both use the same texts and leave
         * hasRetry false.
         */
        fun createUnexpectedError(): UserFacingException {
            val ufe = UserFacingException()
            ufe.clientErrorCode = "VXA-7008"
            ufe.titleRes = R.string.error_unknown_title
            ufe.messageRes = R.string.error_unknown_message
            return ufe
        }

        fun createGenericError(): UserFacingException {
            val ufe = UserFacingException()
            ufe.clientErrorCode = "VXA-7006"
            ufe.titleRes = R.string.error_unknown_title
            ufe.messageRes = R.string.error_unknown_message
            return ufe
        }
    }
}
