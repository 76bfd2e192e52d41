/*
 * Callback contract for a result or an unexpected exception; nested interfaces add callbacks for
 * network, server, authentication and not-found outcomes.
 */
package com.zalririx.sdk.api.utils;

import java.io.IOException;

public interface Dispatcher<T> {
    void onResult(T result);
    void onUnknownError(Exception e);

    interface WithApiCall {
        void onNetworkError(IOException e);
        void onServerError();
    }

    interface WithAuthedApiCall extends WithApiCall {
        void onAuthError();
    }

    interface NotFound {
        void onNotFound();
    }
}
