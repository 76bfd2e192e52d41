/*
 * Retrofit callback for list endpoints. A successful reply becomes a PagedContainer, with the
 * next-page cursor read from the Link header. Any HTTP error or call failure becomes an internal
 * error response passed to onFailure.
 */
package com.zalririx.sdk.internal.adapters.https.model;

import android.net.Uri;

import com.zalririx.sdk.api.domains.Page;
import com.zalririx.sdk.api.domains.PagedContainer;
import com.google.gson.Gson;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.auth.GsonProvider;

public abstract class PagedHttpCallback<T> implements Callback<List<T>>, HttpErrorCallback {

      public abstract void onSuccess(final PagedContainer<T> data);

    @Override
    public void onResponse(Call<List<T>> call, Response<List<T>> response) {

        if (response.isSuccessful()) {

            final String rawLinks = response.headers().get("Link");
            Page page = null;

            // Without a Link header the page stays null and is handed to the container as is.
            if (rawLinks != null) {

                final String nextLink = rawLinks.replace("<", "")
                        .replace(">", "")
                        .replace(";rel=next", "");

                final Uri uri = Uri.parse(nextLink);

                final String after = uri.getQueryParameter("after");

                try {

                    // A missing or non-numeric items parameter throws NumberFormatException, which
                    // leaves page null.
                    final int items = Integer.valueOf(uri.getQueryParameter("items"));

                    page = Page.create(items, after);

                } catch (final NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            onSuccess(new PagedContainer<>(page, response.body()));

        } else {

            final Gson gson = GsonProvider.createGson();
            try {
                // The error body can be read only once. If it is empty, fromJson returns null and
                // the error is built from the status code and message, with -1 as the error code.
                final String contents = response.errorBody().string();

                final ErrorResponseImpl errorResponse = gson.fromJson(contents, ErrorResponseImpl.class);

                onFailure(errorResponse != null ? errorResponse
                        : new ErrorResponseImpl(response.code(), -1, response.message()));
            } catch (Exception e) {
                e.printStackTrace();
                onFailure(new ErrorResponseImpl(response.code(), -1, response.message()));
            }
        }
    }

    @Override
    public void onFailure(Call<List<T>> call, Throwable t) {
        // Network and conversion failures are wrapped straight from the throwable.
        onFailure(new ErrorResponseImpl(t));
    }

}
