/*
 * Builds an EventPublisher that posts tracking event batches for one tracker over Retrofit. create
 * reads the application context, builds an OkHttp client whose interceptor looks up the stored
 * token and authorization style on each request, and binds the Api to the configured server URL.
 * The returned publisher sends both batch kinds through send, which runs each call synchronously
 * and turns the result into the EventPublisher callback.
 */
package com.zalririx.sdk.internal.adapters.network.publishing;

import android.content.Context;

import com.zalririx.sdk.api.domains.user.UserAuthorizationToken;
import com.zalririx.sdk.api.http.AuthorizationStyle;
import com.zalririx.sdk.api.http.RotatingAuthorizationStyle;
import com.zalririx.sdk.api.services.tracking.domain.TrackerId;
import com.zalririx.sdk.internal.adapters.https.model.ErrorResponseInternal;
import com.zalririx.sdk.internal.adapters.https.model.HttpCallback;
import com.zalririx.sdk.internal.data.remote.errors.PublishingException;
import com.zalririx.sdk.internal.domains.SharedPreferencesZalririxSdkParametersStorage;
import com.zalririx.sdk.internal.domains.ZalririxConfig;
import com.zalririx.sdk.internal.domains.events.TrackingEvent;
import com.zalririx.sdk.internal.storage.ContextStorage;

import java.io.IOException;
import java.util.List;

import app.auth.GsonProvider;
import app.auth.TokenStorageImpl;
import app.interceptor.AuthInterceptor;
import app.prefs.ContextHolder;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Makes the EventPublisher for the SDK's API at the configured server URL (ZalririxConfig), sending
 * the signed-in user's token when one is stored, in the header its stored authorization style uses.
 */
public final class EventPublisherFactory {

    /**
     * Retrofit generates this interface's implementation; the trackerId placeholder is filled from
     * the path argument and the event list is serialized by the Gson converter.
     */
    interface Api {
        @POST("v2/users/me/trackers/{trackerId}/eventBatches")
        Call<ResponseBody> postEventBatch(@Path("trackerId") String trackerId, @Body List<TrackingEvent> events);

        /**
         * Same request shape as regular batches, but late batches go to a separate endpoint.
         */
        @POST("v2/users/me/trackers/{trackerId}/lateEventBatches")
        Call<ResponseBody> postLateEventBatch(@Path("trackerId") String trackerId, @Body List<TrackingEvent> events);
    }

    private EventPublisherFactory() {
    }

    public static EventPublisher create() {
        final Context context = ContextStorage.current().getContext();
        // The interceptor runs on every request, so a token or style stored after create is used
        // without rebuilding the publisher.
        final OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            final UserAuthorizationToken token = storedToken(context);
            // A null style, meaning none is stored or it could not be read, is not a
            // RotatingAuthorizationStyle, so the request falls back to AUTHORIZATION_HEADER.
            final String header = storedStyle(context) instanceof RotatingAuthorizationStyle
                    ? AuthInterceptor.ACCESS_TOKEN_HEADER : AuthInterceptor.AUTHORIZATION_HEADER;
            // Without a token the request goes out unchanged and carries no authorization header;
            // header() replaces any existing value of that name.
            final Request request = token == null ? chain.request()
                    : chain.request().newBuilder().header(header, token.value()).build();
            return chain.proceed(request);
        }).build();
        // The server URL is read once here, so a later config change needs a new publisher;
        // Retrofit rejects a base URL whose path does not end in a slash.
        final Api api = new Retrofit.Builder()
                .baseUrl(new ZalririxConfig().load(context).getZalririxServerUrl())
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(GsonProvider.createGson()))
                .build()
                .create(Api.class);
        return new EventPublisher() {
            @Override
            public void sendEventBatch(final TrackerId trackerId, final List<TrackingEvent> events, final Callback callback) {
                send(api.postEventBatch(trackerId.value(), events), callback);
            }

            @Override
            public void sendLateEventBatch(final TrackerId trackerId, final List<TrackingEvent> events, final Callback callback) {
                send(api.postLateEventBatch(trackerId.value(), events), callback);
            }
        };
    }

    /** The signed-in user's token; null when none is stored or the encrypted store can't be opened. */
    private static UserAuthorizationToken storedToken(final Context context) {
        try {
            return new TokenStorageImpl(new ContextHolder(context)).getToken();
        } catch (Exception e) {
            // Any failure while reading the token is swallowed, so the request is sent
            // unauthenticated rather than failing.
            return null;
        }
    }

    /** The SDK's stored authorization style; null when none is stored or the encrypted store can't be opened. */
    private static AuthorizationStyle storedStyle(final Context context) {
        try {
            // When the key is missing, getString returns null and Gson's fromJson returns null for
            // it.
            return GsonProvider.createGson().fromJson(new ContextHolder(context).getPreferences().getString(
                    SharedPreferencesZalririxSdkParametersStorage.ZALRIRIX_SDK_AUTHENTICATION_STYLE, null), AuthorizationStyle.class);
        } catch (Exception e) {
            return null;
        }
    }

    /** Runs the call on the caller's thread (the flusher's worker thread) and reports through the callback. */
    private static void send(final Call<ResponseBody> call, final EventPublisher.Callback callback) {
        final HttpCallback<ResponseBody> result = new HttpCallback<ResponseBody>() {
            @Override
            public void onSuccess(final ResponseBody data) {
                callback.onSuccess();
            }

            @Override
            public void onFailure(final ErrorResponseInternal errorResponse) {
                // The error's code and message are copied into the PublishingException handed to
                // the caller.
                callback.onFailure(new PublishingException(errorResponse.getCode(), errorResponse.getMessage()));
            }
        };
        try {
            // execute() blocks until the server answers; an IOException such as a network failure
            // goes to the failure path instead of propagating.
            result.onResponse(call, call.execute());
        } catch (IOException e) {
            result.onFailure(call, e);
        }
    }
}
