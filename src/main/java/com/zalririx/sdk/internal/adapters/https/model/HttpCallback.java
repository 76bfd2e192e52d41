package com.zalririx.sdk.internal.adapters.https.model;

import com.google.gson.Gson;

import app.auth.GsonProvider;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Turns a Retrofit result into either onSuccess with the body or a single onFailure with an
 * ErrorResponseInternal, whether the server answered with an error or the call itself failed.
 */
public abstract class HttpCallback<T> implements Callback<T>, HttpErrorCallback {


    public abstract void onSuccess(final T data);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {

        if (response.isSuccessful()) {

            // A successful status can still carry a null body, for example an empty 204 response.
            onSuccess(response.body());

        } else {
            final Gson gson = GsonProvider.createGson();

            try {

                // The error body can be read only once; if it is missing, empty or is not valid JSON,
                // the error is built from the HTTP status and message, with -1 as the error
                // code.
                final String contents = response.errorBody().string();

                final ErrorResponseImpl errorResponse = gson.fromJson(contents, ErrorResponseImpl.class);
                onFailure(errorResponse != null
                        ? errorResponse
                        : new ErrorResponseImpl(response.code(), -1, response.message()));
            } catch (Exception e) {
                e.printStackTrace();

                onFailure(new ErrorResponseImpl(response.code(), -1, response.message()));
            }
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onFailure(new ErrorResponseImpl(t));
    }

}
