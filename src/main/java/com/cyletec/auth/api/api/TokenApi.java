/*
 * Refreshes the access token by calling the token endpoint with the stored JWT and an empty second
 * argument, then exposes only success or failure as a Completable. parseTokenResponse runs inside
 * map: it stores and returns a non-empty token, and otherwise throws an AxonError whose cause
 * carries the server's error text. A thrown error becomes the stream's error signal, so doOnError
 * inspects it before it reaches the subscriber. When that text contains the device-not-authorized
 * message, a LOGOUT event is broadcast with no payload, and the error still propagates to the
 * caller.
 */
package com.cyletec.auth.api.api;

import android.util.Log;

import com.cyletec.auth.AxonError;
import com.cyletec.auth.api.data.AccessTokenResponse;
import com.cyletec.auth.persistence.AuthenticationStore;
import com.cyletec.common.event.SdkEventBroadcaster;

import io.reactivex.functions.Consumer;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class TokenApi {
    private static final String TAG = "TokenApi";
    private static final String OTHER_DEVICE_FOUND_ERROR = "Unauthorized: Device not authorized";
    private final AuthenticationApiInterface authenticationApiInterface;
    private final AuthenticationStore authenticationStore;
    private final SdkEventBroadcaster eventBroadcaster;

    public TokenApi(AuthenticationApiInterface authenticationApiInterface, AuthenticationStore authenticationStore, SdkEventBroadcaster eventBroadcaster) {
        this.authenticationApiInterface = authenticationApiInterface;
        this.authenticationStore = authenticationStore;
        this.eventBroadcaster = eventBroadcaster;
    }

    public io.reactivex.Completable refreshAccessToken() {
        // doOnError only observes the failure and does not swallow it, and ignoreElement drops the
        // token string because callers read the token from the store. The message checked is the
        // cause's message, which parseTokenResponse fills with the response error body.
        return authenticationApiInterface.token(authenticationStore.getJwt(), "").map(this::parseTokenResponse).doOnError((Consumer<Throwable>) e -> {
            // The token was taken over by another device: ask for a logout
            if (e instanceof AxonError && isInvalidAccessToken(((AxonError) e).getCause().getMessage())) {
                eventBroadcaster.broadcast("LOGOUT", null);
            }
        }).ignoreElement();
    }

    private boolean isInvalidAccessToken(String error) {
        // The test is a substring match, so an error body that wraps the text, for example inside
        // a JSON object, still triggers logout. A null message gives false.
        return error != null && error.contains(OTHER_DEVICE_FOUND_ERROR);
    }

    /**
     * There are three outcomes. A body with a non-empty token is saved to the store before it is
     * returned. A body with a null or empty token fails with "No token was returned". No body at
     * all falls through to the error-body path.
     */
    private String parseTokenResponse(Response<AccessTokenResponse> response) {
        AccessTokenResponse accessTokenResponse = response.body();
        if (accessTokenResponse != null) {
            String accessToken = accessTokenResponse.getAccessToken();
            if (accessToken != null && !accessToken.isEmpty()) {
                authenticationStore.setAccessToken(accessToken);
                return accessToken;
            }
            throw new AxonError("No token was returned", new Throwable("No token was returned"));
        }
        String errorString;
        ResponseBody errorBody = response.errorBody();
        if (errorBody != null) {
            try {
                // string() reads the body's content. If reading fails, the IOException message
                // becomes the error text instead.
                errorString = errorBody.string();
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                errorString = e.getMessage();
            }
        } else {
            // This is used when the response has neither a success body nor an error body.
            errorString = "Unknown";
        }
        throw new AxonError(errorString, new Throwable(errorString));
    }
}
