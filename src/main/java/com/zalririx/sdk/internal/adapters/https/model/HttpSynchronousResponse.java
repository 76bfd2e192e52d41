/*
 * Wraps a finished Retrofit response so that callers check isSuccessful first and then read either
 * the body or the parsed error. The getter for the other outcome throws, because its field stays
 * null.
 */
package com.zalririx.sdk.internal.adapters.https.model;

import com.zalririx.sdk.api.services.http.ErrorResponse;
import com.google.gson.Gson;

import okhttp3.ResponseBody;

import retrofit2.Response;

import app.auth.GsonProvider;

public class HttpSynchronousResponse<T> {

    private final boolean isSuccessful;
    private T successResponse;
    private ErrorResponse errorResponse;

    public HttpSynchronousResponse(Response<T> response) {
        isSuccessful = response.isSuccessful();

        if (isSuccessful) {
            setSuccessResponse(response.body());
        } else {
            parseErrorResponse(response.errorBody());
        }
    }

    /**
     * An empty body makes fromJson return null. That case is thrown on purpose so that it is
     * handled like a read or parse error and becomes an ErrorResponseImpl built from the
     * exception.
     */
    private void parseErrorResponse(final ResponseBody errorBody) {

        final Gson gson = GsonProvider.createGson();

        try {
            errorResponse = gson.fromJson(errorBody.string(), ErrorResponseImpl.class);
            if (errorResponse == null) {
                throw new IllegalStateException("Empty error body");
            }
        } catch (Exception e) {
            errorResponse = new ErrorResponseImpl(e);
        }
    }

    public ErrorResponse getErrorResponse() {
        checkNotNull(errorResponse);
        return errorResponse;
    }

    /**
     * Also throws on a successful response whose body was null, such as an empty 204 reply.
     */
    public T getSuccessResponse() {
        checkNotNull(successResponse);
        return successResponse;
    }

    private void checkNotNull(final Object object) {
        if (object == null) {
            throw new NullPointerException("Response should not be null");
        }
    }

    private void setSuccessResponse(T successResponse) {
        this.successResponse = successResponse;
    }

    public boolean isSuccessful() {
        return isSuccessful;
    }
}
