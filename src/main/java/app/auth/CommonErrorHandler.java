/*
 * Turns an ErrorResponseInternal into exactly one dispatcher callback, chosen by the error's kind.
 * Both methods return true when they made a callback. They return false when the kind has no case,
 * which leaves that error to the caller. The authed variant adds AUTH_ERROR for dispatchers that
 * support it.
 */
package app.auth;

import com.zalririx.sdk.api.utils.DispatcherWithApiCall;
import com.zalririx.sdk.api.utils.DispatcherWithAuthedApiCall;
import com.zalririx.sdk.internal.adapters.https.model.ErrorResponseInternal;

import java.io.IOException;

public class CommonErrorHandler {

    public static <T extends DispatcherWithApiCall> boolean handleError(final ErrorResponseInternal errorResponseInternal, final T dispatcher) {
        switch (errorResponseInternal.getKind()) {
            case SERVER_ERROR:
                dispatcher.onServerError();
                return true;
            case NETWORK_ERROR:
                // Only an IOException cause is passed through as it is. Any other throwable, or
                // none, is replaced by a newly created IOException, so onNetworkError always
                // receives a non-null argument.
                if(errorResponseInternal.getThrowable() instanceof IOException)
                dispatcher.onNetworkError((IOException) errorResponseInternal.getThrowable());
                else
                    dispatcher.onNetworkError(new IOException(""));
                return true;
            case UNKNOWN_ERROR:
                // Wraps the message and the cause in one Exception so that both reach the
                // dispatcher.
                dispatcher.onUnknownError(new Exception(errorResponseInternal.getMessage(),errorResponseInternal.getThrowable()));
                return true;
        }
        // Reached for any kind without a case. For example, AUTH_ERROR ends up here in this
        // non-authed handler.
        return false;
    }

    public static <T extends DispatcherWithAuthedApiCall> boolean handleAuthedError(final ErrorResponseInternal errorResponseInternal, final T dispatcher) {
        switch (errorResponseInternal.getKind()) {
            case SERVER_ERROR:
                dispatcher.onServerError();
                return true;
            case NETWORK_ERROR:
                if(errorResponseInternal.getThrowable() instanceof IOException)
                    dispatcher.onNetworkError((IOException) errorResponseInternal.getThrowable());
                else
                    dispatcher.onNetworkError(new IOException(""));
                return true;
            case UNKNOWN_ERROR:
                dispatcher.onUnknownError(new Exception(errorResponseInternal.getMessage(),errorResponseInternal.getThrowable()));
                return true;
            // This is the only kind handled here beyond the ones handleError covers.
            case AUTH_ERROR:
                dispatcher.onAuthError();
                return true;
        }
        return false;
    }
}
