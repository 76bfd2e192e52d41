/*
 * Signs a user in from an RmvSmart token by chaining two UserApi calls: creating the user, then
 * requesting an access token for it. The first call is issued from the constructor, and every
 * later step runs inside an HTTP callback. The user id returned by creation feeds the token
 * request, and a successful token is stored before the listener's onSuccess. On failure, each step
 * converts the error kind and code into one AuthenticationError for the listener.
 */
package app.auth.sms;

import com.zalririx.sdk.api.domains.Language;
import com.zalririx.sdk.api.domains.user.RmvSmartUserCreationDetails;
import com.zalririx.sdk.api.domains.user.UserAuthorizationToken;
import com.zalririx.sdk.api.services.authentication.AuthenticationError;
import com.zalririx.sdk.api.services.authentication.RmvSmartAuthenticator;
import com.zalririx.sdk.api.services.authentication.RmvSmartToken;
import com.zalririx.sdk.internal.adapters.https.model.AuthResponse;
import com.zalririx.sdk.internal.adapters.https.model.ErrorResponseCode;
import com.zalririx.sdk.internal.adapters.https.model.ErrorResponseInternal;
import com.zalririx.sdk.internal.adapters.https.model.HttpCallback;
import com.zalririx.sdk.internal.domains.Log;

import app.api.UserApi;

import app.auth.BaseTokenStorage;

import logging2.LogSink;

/**
 * One instance handles one sign-in attempt; the listener gets onRequesting, then exactly one
 * onSuccess or onFailure, with no retry path.
 */
public class RmvSmartAuthenticatorImpl implements RmvSmartAuthenticator {

    private static final String TAG = "d";

    /**
     * REQUESTING covers both pending requests; SUCCESS or FAILURE is assigned just before the
     * matching listener call.
     */
    enum State {
        REQUESTING,
        SUCCESS,
        FAILURE
    }

    private final Listener listener;
    private final String customerId;
    private final UserApi userApi;
    private final BaseTokenStorage<UserAuthorizationToken> tokenStorage;
    private final LogSink logSink;

    /**
     * Package-private, starting at REQUESTING since the request begins during construction.
     */
    State state = State.REQUESTING;

    public RmvSmartAuthenticatorImpl(
            RmvSmartToken rmvSmartToken,
            Language language,
            Listener rmvSmartAuthenticatorListener,
            UserApi userApi,
            String customerId,
            BaseTokenStorage<UserAuthorizationToken> tokenStorage,
            LogSink logSink
    ) {
        this.listener = rmvSmartAuthenticatorListener;
        this.userApi = userApi;
        this.customerId = customerId;
        this.tokenStorage = tokenStorage;
        this.logSink = logSink;

        // The listener's hashCode() is read here, so passing a null listener throws before any
        // request is made.
        logSink.write(Log.create(Log.Level.debug, TAG,
                "new RmvSmartAuthenticatorImpl()" +
                        " rmvSmartAuthenticatorListener=" + rmvSmartAuthenticatorListener.hashCode()));

        requestUserCreation(rmvSmartToken, language);
    }

    /**
     * onRequesting fires before the creation request is sent, so it always comes first among the
     * listener calls.
     */
    private void requestUserCreation(RmvSmartToken rmvSmartToken, Language language) {
        state = State.REQUESTING;
        this.listener.onRequesting(rmvSmartToken);
        userApi.createRmvSmartUser(RmvSmartUserCreationDetails.create(rmvSmartToken, language),
                new HttpCallback<RmvSmartUserCreationDetails>() {
                    @Override public void onSuccess(RmvSmartUserCreationDetails rmvSmartUserCreationDetails) {
                        // For a token "abc" the external id is "EXT:rmvSmart-abc".
                        final String userExtId = "EXT:rmvSmart-" + rmvSmartToken.value();
                        // The returned user id is what fetchAccessToken receives as otp.
                        fetchAccessToken(userExtId, rmvSmartUserCreationDetails.userId());
                    }

                    @Override public void onFailure(ErrorResponseInternal errorResponse) {
                        handleUserCreationError(errorResponse);
                    }
                });
    }

    /**
     * Get an access token that will be used later to make requests to the server
     */
    private void fetchAccessToken(String userExtId, String otp) {
        logSink.write(Log.create(Log.Level.debug, TAG,
                "RmvSmartAuthenticatorImpl.getAccessToken() "));
        // Parameters go as otp, then external id, then the customerId given to the constructor.
        userApi.createAccessToken(otp, userExtId, customerId,
                new HttpCallback<AuthResponse>() {
                    @Override public void onSuccess(AuthResponse authResponse) {
                        logSink.write(Log.create(Log.Level.debug, TAG,
                                "RmvSmartAuthenticatorImpl.getAccessToken() SUCCESS!"));
                        // Saving comes first so the stored token is in place when onSuccess runs.
                        tokenStorage.save(authResponse.token, authResponse.expiresAt);
                        state = State.SUCCESS;
                        listener.onSuccess();
                    }

                    @Override public void onFailure(ErrorResponseInternal errorResponse) {
                        handleAccessTokenError(errorResponse);
                    }
                });
    }

    /**
     * Handles a failed user-creation request; kinds other than server, network and workflow all
     * become ApiError.
     */
    private void handleUserCreationError(ErrorResponseInternal errorResponse) {
        // getKind() must be non-null, as this log line calls name() on it before any listener
        // call.
        logSink.write(Log.create(Log.Level.debug, TAG,
                "RmvSmartAuthenticatorImpl.handleRmvSmartUserCreationError errorResponse.getKind()=" +
                        errorResponse.getKind().name()));
        state = State.FAILURE;
        switch (errorResponse.getKind()) {
            case SERVER_ERROR:
                listener.onFailure(new AuthenticationError.ApiError(errorResponse.getMessage()));
                break;
            case NETWORK_ERROR:
                listener.onFailure(AuthenticationError.Connectivity.INSTANCE);
                break;
            case WORKFLOW_ERROR:
                // Workflow codes that mean the credentials were rejected
                switch (errorResponse.getCode()) {
                    // These two workflow codes mean the token was refused and become
                    // InvalidCredentials; other workflow codes keep the server message.
                    case ErrorResponseCode.TOKEN_VALIDITY_EXCEEDED:
                    case ErrorResponseCode.EXTERNAL_AUTHENTICATION_FAILED:
                        listener.onFailure(AuthenticationError.InvalidCredentials.INSTANCE);
                        break;
                    default:
                        listener.onFailure(new AuthenticationError.ApiError(errorResponse.getMessage()));
                }
                break;
            default:
                listener.onFailure(new AuthenticationError.ApiError(errorResponse.getMessage()));
        }
    }

    /**
     * Handles a failed access-token request, with extra branches for AUTH_ERROR and
     * NOT_FOUND_ERROR that user creation lacks.
     */
    private void handleAccessTokenError(ErrorResponseInternal errorResponse) {
        logSink.write(Log.create(Log.Level.debug, TAG,
                "RmvSmartAuthenticatorImpl.handleAccessTokenResponseError errorResponse.getKind()=" +
                        errorResponse.getKind().name()));
        state = State.FAILURE;
        switch (errorResponse.getKind()) {
            case SERVER_ERROR:
                listener.onFailure(new AuthenticationError.ApiError(errorResponse.getMessage()));
                break;
            case NETWORK_ERROR:
                listener.onFailure(AuthenticationError.Connectivity.INSTANCE);
                break;
            case WORKFLOW_ERROR:
                // Workflow codes that mean the credentials were rejected
                switch (errorResponse.getCode()) {
                    case ErrorResponseCode.TOKEN_VALIDITY_EXCEEDED:
                    // USER_ROLE_NOT_ENABLED here stands where EXTERNAL_AUTHENTICATION_FAILED
                    // stands for user creation.
                    case ErrorResponseCode.USER_ROLE_NOT_ENABLED:
                        listener.onFailure(AuthenticationError.InvalidCredentials.INSTANCE);
                        break;
                    default:
                        listener.onFailure(new AuthenticationError.ApiError(errorResponse.getMessage()));
                }
                break;
            case AUTH_ERROR:
                // Code for a blocked user
                switch (errorResponse.getCode()) {
                    case ErrorResponseCode.BLOCKED_USER:
                        listener.onFailure(AuthenticationError.BlockedUser.INSTANCE);
                        break;
                    default:
                        // An AUTH_ERROR with any code except BLOCKED_USER is treated as rejected
                        // credentials.
                        listener.onFailure(AuthenticationError.InvalidCredentials.INSTANCE);
                }
                break;
            // NOT_FOUND_ERROR becomes DoesNotExist only in this step.
            case NOT_FOUND_ERROR:
                listener.onFailure(AuthenticationError.DoesNotExist.INSTANCE);
                break;
            default:
                listener.onFailure(new AuthenticationError.ApiError(errorResponse.getMessage()));
        }
    }
}
