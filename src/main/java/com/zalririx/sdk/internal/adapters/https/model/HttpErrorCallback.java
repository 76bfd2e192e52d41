/*
 * Takes a failure already turned into an internal error response.
 */
package com.zalririx.sdk.internal.adapters.https.model;

public interface HttpErrorCallback {

    void onFailure(final ErrorResponseInternal errorResponse);

}
