/*
 * Turns an HTTP answer or a thrown exception into one of the numeric codes listed above, and
 * builds an error result of a requested class around such a code. The status code decides first,
 * and only a 400 answer has its JSON body read for the OAuth error.
 */
package app.calsara

import java.io.IOException
import okhttp3.Response
import org.json.JSONObject

/**
 * Maps answers and failures of the sign-in and travel-card servers to the error codes of the
 * results (ErrorInfo.errorCode): 30002 invalid token, 30003 invalid grant (stored tokens are
 * dropped), 40001 request refused, 40002 server error, 40003 network, 40004 other failure.
 */
object ErrorMapper {

    /** The OAuth error of a 400 answer ("error" in its JSON body). */
    fun errorCode(response: Response): Int {
        val error = try {
            // peekBody reads up to 64 KiB without consuming the body, so the response stays
            // readable elsewhere. A body that is not JSON or has no error field maps to 40001.
            JSONObject(response.peekBody(64 * 1024L).string()).optString("error")
        } catch (e: Exception) {
            ""
        }
        return when (error) {
            "invalid_grant" -> 30003
            "invalid_token" -> 30002
            else -> 40001
        }
    }

    /**
     * Examples: 401 or 403 give 30002, 503 gives 40002, and 404 or 302 fall through to 40001.
     */
    fun errorCodeFromResponse(response: Response): Int = when {
        response.code == 400 -> errorCode(response)
        response.code == 401 || response.code == 403 -> 30002
        response.code >= 500 -> 40002
        else -> 40001
    }

    /**
     * Any IOException, timeouts included, counts as a network failure.
     */
    fun errorCodeFromException(e: Exception): Int = if (e is IOException) 40003 else 40004

    fun mapResponse(response: Response): Int = errorCodeFromResponse(response)

    fun mapException(e: Exception): Int = errorCodeFromException(e)
}

val ErrorMapperInstance = ErrorMapper

/** Builds an error result of the class asked for (ActivationResult, ApiError, TokenResult). */
fun <T : ErrorInfo> kotlin.reflect.KClass<T>.getErrorInfo(
    errorCode: Int,
    developerErrorMessage: String?,
    userErrorMessage: String?,
): ErrorInfo = when (this) {
    // Any class other than ApiError and TokenResult, ActivationResult included, gets an
    // ActivationResult.
    ApiError::class -> ApiError(errorCode, developerErrorMessage, userErrorMessage)
    TokenResult::class -> TokenResult(errorCode, developerErrorMessage, userErrorMessage)
    else -> ActivationResult(errorCode, developerErrorMessage, userErrorMessage)
}
