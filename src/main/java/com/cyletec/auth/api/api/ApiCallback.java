/*
 * Receives the outcome of one API call: either a result or an AxonError.
 */
package com.cyletec.auth.api.api;

import com.cyletec.auth.AxonError;

public interface ApiCallback<T> {
    void success(T t);

    void error(AxonError error);
}
