/*
 * Checked exception for failed API calls. It keeps the raw numeric code and message and maps the
 * code to an ErrorCode category callers can branch on. It is built either from a code and message
 * or from an ErrorResponseInternal. In the second case the response's throwable becomes the cause,
 * and a network failure with an unmapped code is reported as NO_CONNECTION.
 */
package app.error;

import com.zalririx.sdk.internal.adapters.https.model.ErrorResponseCode;
import com.zalririx.sdk.internal.adapters.https.model.ErrorResponseInternal;

@SuppressWarnings({"unused", "WeakerAccess"})
public class ApiException extends Exception {

    // Keeps the raw value even when errorCode is UNKNOWN_API_ERROR or was overridden to
    // NO_CONNECTION.
    private final int code;
    private final String message;
    private final ErrorCode errorCode;

    // The error code is derived from the numeric code; any code not in the table becomes
    // UNKNOWN_API_ERROR.
    public ApiException(int code, String message) {
        super(message);
        this.code = code;
        this.message = message;
        this.errorCode = ErrorCode.fromCode(code);
    }

    public ApiException(ErrorResponseInternal errorResponseInternal) {
        // Both message and throwable come from the response, so getCause() exposes the underlying
        // failure.
        super(errorResponseInternal.getMessage(), errorResponseInternal.getThrowable());
        this.code = errorResponseInternal.getCode();
        this.message = errorResponseInternal.getMessage();
        // Reads the code field assigned just above. For example, an unmapped code such as 400 on a
        // NETWORK_ERROR response ends as NO_CONNECTION, while the same code on any other kind
        // stays UNKNOWN_API_ERROR.
        ErrorCode errorCode = ErrorCode.fromCode(code);
        // a network failure without a known code counts as no connection
        if (errorCode.equals(ErrorCode.UNKNOWN_API_ERROR)
                && ErrorResponseInternal.Kind.NETWORK_ERROR.equals(errorResponseInternal.getKind())) {
            // Only an unmapped code is overridden; a mapped code such as 504 keeps its own value
            // even on a network failure.
            errorCode = ErrorCode.NO_CONNECTION;
        }
        this.errorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    @Override
    public String getMessage() {
        // Returns the stored message rather than the superclass one, so a null message stays null.
        return message;
    }

    // fromCode is private, so outside code obtains these values only through an ApiException.
    public enum ErrorCode {
        UNKNOWN_API_ERROR,
        ALREADY_EXISTS,
        NOT_FOUND,
        USER_INSOLVENT,
        ENTITY_NOT_FOUND,
        UNABLE_TO_DISPLAY,
        USER_INFO_REQUIRED,
        STATION_NOT_FOUND,
        COMMUNITY_MISMATCH,
        TRACKER_NOT_ACTIVE,
        TRACKING_ELSEWHERE,
        NO_CONNECTION,
        CONNECTION_TIMEOUT,
        INTERNAL;

        /**
         * Maps wire codes to enum values; values that are not listed, including 0, fall through to
         * UNKNOWN_API_ERROR.
         */
        private static ErrorCode fromCode(int code) {
            // Every case label must be a compile-time constant, and two labels with the same value
            // would not compile.
            switch (code) {
                case 33652737: return ALREADY_EXISTS;
                case ErrorResponseCode.PATH_DOES_NOT_EXIST: return NOT_FOUND;
                case ErrorResponseCode.INSOLVENT_USER: return USER_INSOLVENT;
                case 50528256: return ENTITY_NOT_FOUND;
                case 294913: return UNABLE_TO_DISPLAY;
                case 67174656: return USER_INFO_REQUIRED;
                case 50561027: return STATION_NOT_FOUND;
                case 67207170: return COMMUNITY_MISMATCH;
                case ErrorResponseCode.CODE_TRACKER_NOT_ACTIVE: return TRACKER_NOT_ACTIVE;
                case ErrorResponseCode.TRACKING_TOKEN_DOES_NOT_MATCH_TRACKER: return TRACKING_ELSEWHERE;
                // Plain HTTP statuses share this table with the larger service codes, so a new
                // service code must not collide with 503, 504 or -1.
                case 503: return NO_CONNECTION;
                case 504: return CONNECTION_TIMEOUT;
                case -1: return INTERNAL;

            }
            return UNKNOWN_API_ERROR;
        }
    }
}
