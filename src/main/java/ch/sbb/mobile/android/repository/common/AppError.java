package ch.sbb.mobile.android.repository.common;

import android.annotation.SuppressLint;
import android.util.Log;

import ch.sbb.mobile.android.repository.user.calsara.CalsaRaException;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import org.apache.commons.lang3.StringUtils;

import retrofit.RetrofitError;

/**
 * Extends Throwable so it can be passed along error paths; fields may also be filled from a JSON
 * error body in determineHttpError.
 */
public class AppError extends Throwable {

    protected static final String TAG = "AppError";

    private static final long serialVersionUID = 8148798355414238872L;

    public static final String TIF_2061 = "TIF-2061";
    public static final String TIF_3005 = "TIF-3005";
    public static final String TIF_3010 = "TIF-3010";
    public static final String TIF_3014 = "TIF-3014";
    public static final String TIF_3017 = "TIF-3017";
    public static final String TIF_3018 = "TIF-3018";
    public static final String TIF_3028 = "TIF-3028";
    public static final String TIF_3040 = "TIF-3040";

    /**
     * @return client error code
     */
    public String getClientErrorCode() {
        return clientErrorCode;
    }

    /**
     * @param clientErrorCode The client error code
     */
    public void setClientErrorCode(String clientErrorCode) {
        this.clientErrorCode = clientErrorCode;
    }

    /**
     * If request Id is set, we will add the request Id to the error code.<br>
     * This is a convenience method that does the work for you.<br>
     *
     * @param defaultErrorCode: use the error code if it is available,
     *                          else set default error code.
     * @return the error code
     */
    public String getCompleteServiceErrorCode(String defaultErrorCode) {
        // Example: code "E1" with request id "42" gives "E1 (ID: 42)". With a null code and an id
        // set, string concatenation gives "null (ID: 42)", which is not blank and is returned.
        String serviceCode = getServiceErrorCode();
        if (!StringUtils.isEmpty(getRequestId())) {
            serviceCode += " (ID: " + getRequestId() + ")";
        }

        // A blank or null code with no request id falls back to defaultErrorCode.
        if (!StringUtils.isBlank(serviceCode)) {
            return serviceCode;
        }
        return defaultErrorCode;
    }

    /**
     * @return see {@link ErrorType}
     */
    public ErrorType getErrorType() {
        return errorType;
    }

    /*
    Returns title and message in one string.
     */
    @Override
    public String getLocalizedMessage() {
        // A null title or message appears as the text "null".
        return getTitle() + ": " + getMessage();
    }

    /**
     * @return message for display to the user
     */
    @Override
    public String getMessage() {
        return message;
    }

    public String getRequestId() {
        return requestId;
    }

    /**
     * @return service error code
     */
    public String getServiceErrorCode() {
        return serviceErrorCode;
    }

    /**
     * @return title for display to the user
     */
    public String getTitle() {
        return title;
    }

    /**
     * @return true, if the activity should repeat the request
     */
    public boolean isHasRetry() {
        return hasRetry;
    }

    /**
     * @return true if this error has a valid message
     */
    public boolean isValidMessage() {
        // Rejects null, whitespace-only text, and any text that contains "null" in any case, such
        // as "Nullable".
        return StringUtils.isNotEmpty(message)
                && StringUtils.isNotEmpty(message.trim())
                && !StringUtils.containsIgnoreCase(message, "null");
    }

    /**
     * @param errorType see {@link ErrorType}
     */
    public void setErrorType(ErrorType errorType) {
        this.errorType = errorType;
    }

    /**
     * @param hasRetry true: Activity should repeat the request
     */
    public void setHasRetry(boolean hasRetry) {
        this.hasRetry = hasRetry;
    }

    /**
     * @param message The message
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * @param serviceErrorCode The service error code
     */
    public void setServiceErrorCode(String serviceErrorCode) {
        this.serviceErrorCode = serviceErrorCode;
    }

    /**
     * @param title The title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    private boolean hasRetry;
    private String clientErrorCode;
    private String serviceErrorCode;
    private String requestId;
    private ErrorType errorType;
    private String title;
    private String message;

    /**
     * Gives the same result as determineAppError(null).
     */
    public static AppError createGeneralAppError() {
        AppError appError = new AppError();
        appError.setClientErrorCode("VXA-7008");
        appError.setErrorType(ErrorType.GENERAL);
        return appError;
    }

    /**
     * The {@link RetrofitError} must be set fully.
     *
     * @param retrofitError The exception to determine the error from
     * @return an {@link AppError} encapsulating the retrofit error contents.
     * @throws retrofit.RetrofitError if the error is of type UNEXPECTED.
     */
    public static AppError determineAppError(RetrofitError retrofitError) {
        AppError appError;

        if (retrofitError != null) {
            switch (retrofitError.getKind()) {
                case NETWORK:
                    appError = determineNetworkError(retrofitError);
                    break;
                case HTTP:
                    appError = determineHttpError(retrofitError);
                    break;
                case CONVERSION:
                    appError = new AppError();
                    appError.setClientErrorCode("VXA-7007");
                    appError.setErrorType(ErrorType.CONVERSION);
                    break;
                case UNEXPECTED:
                default:
                    throw (retrofitError);
            }
        } else {
            // A null input is treated as a general error and does not throw.
            appError = new AppError();
            appError.setClientErrorCode("VXA-7008");
            appError.setErrorType(ErrorType.GENERAL);
        }
        return appError;
    }

    @SuppressLint("LogNotTimber")
    private static AppError determineHttpError(RetrofitError e) {
        AppError appError;
        // A response means the server answered, so its status becomes the client code, for example
        // 404 gives "NTW-404".
        if (e.getResponse() != null) {
            try {
                // Title, message and service code come from the error body when it parses; the
                // client code and type set below always overwrite any parsed values.
                appError = (AppError) e.getBodyAs(AppError.class);
                if (appError == null) {
                    appError = new AppError();
                }

                appError.setClientErrorCode("NTW-" + e.getResponse().getStatus());
                appError.setErrorType(ErrorType.HTTP);
            } catch (RuntimeException exc) {
                appError = new AppError();
                appError.setClientErrorCode("NTW-" + e.getResponse().getStatus());
                appError.setErrorType(ErrorType.HTTP);
                Log.e(TAG, exc.getLocalizedMessage(), exc);
            }
        } else {
            // With no response the status is unknown, so the code used is the one emptyResponse
            // also uses.
            appError = new AppError();
            appError.setClientErrorCode("VXA-7006");
            appError.setErrorType(ErrorType.HTTP);
        }

        return appError;
    }

    private static AppError determineNetworkError(RetrofitError e) {
        AppError appError = new AppError();
        appError.setErrorType(ErrorType.NETWORK);

        // The cause decides the code; checks run in order, so a subclass matching an earlier type
        // takes that branch.
        if (e.getCause() != null) {
            if (e.getCause() instanceof SSLHandshakeException) {
                appError.setClientErrorCode("VXA-7002");
            } else if (e.getCause() instanceof SocketTimeoutException) {
                appError.setClientErrorCode("VXA-7003");
            } else if (e.getCause() instanceof UnknownHostException) {
                appError.setClientErrorCode("VXA-7004");
            } else if (e.getCause() instanceof CalsaRaException) {
                // Replaces the whole error, so the type becomes CALSARA, not NETWORK.
                appError = determineCalsaraError((CalsaRaException) e.getCause());
            } else {
                appError.setClientErrorCode("VXA-7005");
            }

        } else {
            appError.setClientErrorCode("VXA-7005");
        }

        return appError;
    }

    public static AppError determineCalsaraError(CalsaRaException e) {
        AppError appError = new AppError();
        appError.setErrorType(ErrorType.CALSARA);

        // Example: code 12 gives "SPC-12". The detail becomes the user message.
        appError.setClientErrorCode("SPC-" + e.getCode());
        appError.setMessage(e.getDetail());
        return appError;
    }

    /**
     * Type stays null; an empty service code makes getCompleteServiceErrorCode fall back to its
     * default unless a request id is set.
     */
    public static AppError emptyResponse() {
        AppError appError = new AppError();
        appError.setClientErrorCode("VXA-7006");
        appError.setServiceErrorCode("");
        appError.setMessage("Error while loading.");
        return appError;
    }

    /**
     * Type stays null; callers that switch on getErrorType must handle that.
     */
    public static AppError newClientAppError(String clientErrorCode, String title, String message, boolean hasRetry) {
        AppError appError = new AppError();
        appError.setClientErrorCode(clientErrorCode);
        appError.setTitle(title);
        appError.setMessage(message);
        appError.setHasRetry(hasRetry);
        return appError;
    }

    /**
     * <ul>
     * <li>{@link #NETWORK}: A problem happened during network operation - no connectivity, SSL problems, timeout, ...</li>
     * <li>{@link #HTTP}: A server sent an non-2xx response triggering an exception</li>
     * <li>{@link #CONVERSION}: A problem happened during processing of network output - by default this is encoding of request body or unencoding of response body</li>
     * <li>{@link #GENERAL}: An unknown error happened.</li>
     * </ul>
     */
    public enum ErrorType {
        NETWORK,
        HTTP,
        CONVERSION,
        GENERAL,
        CALSARA
    }
}
