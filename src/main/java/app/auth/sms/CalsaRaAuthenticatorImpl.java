/*
 * The constructor stores its collaborators and sends the first request at once, so the listener's
 * onRequesting runs before construction returns. When user creation succeeds, the callback builds
 * an external id from the token and passes the returned user id, in the otp slot, to the
 * access-token request. The token from that response goes to tokenStorage before the listener
 * hears of success. Each failure path sets state to FAILURE and maps the error's kind and code
 * onto an AuthenticationError, with a separate mapping for each of the two steps.
 */
package app.auth.sms;

import com.zalririx.sdk.api.domains.Language;
import com.zalririx.sdk.api.domains.user.CalsaRaUserCreationDetails;
import com.zalririx.sdk.api.domains.user.UserAuthorizationToken;
import com.zalririx.sdk.api.services.authentication.AuthenticationError;
import com.zalririx.sdk.api.services.authentication.CalsaRaAuthenticator;
import com.zalririx.sdk.api.services.authentication.CalsaRaToken;
import com.zalririx.sdk.internal.adapters.https.model.AuthResponse;
import com.zalririx.sdk.internal.adapters.https.model.ErrorResponseCode;
import com.zalririx.sdk.internal.adapters.https.model.ErrorResponseInternal;
import com.zalririx.sdk.internal.adapters.https.model.HttpCallback;
import com.zalririx.sdk.internal.domains.Log;

import app.api.UserApi;

import app.auth.BaseTokenStorage;

import logging2.LogSink;

/**
 * Signs a user in from a CalsaRa token in two chained requests: create the user, then fetch an
 * access token. Work starts in the constructor, and the listener receives one final onSuccess or
 * onFailure.
 */
public class CalsaRaAuthenticatorImpl implements CalsaRaAuthenticator {

    private static final String TAG = "g";

    /**
     * Lifecycle of one sign-in: REQUESTING while either request is pending, then SUCCESS or
     * FAILURE, set just before the listener is told the outcome.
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
     * Package-private and written from the HTTP callbacks; it starts as REQUESTING because the
     * constructor begins the first request immediately.
     */
    State state = State.REQUESTING;

    public CalsaRaAuthenticatorImpl(
            CalsaRaToken calsaRaToken,
            Language language,
            Listener calsaRaAuthenticatorListener,
            UserApi userApi,
            String customerId,
            BaseTokenStorage<UserAuthorizationToken> tokenStorage,
            LogSink logSink
    ) {
        this.listener = calsaRaAuthenticatorListener;
        this.userApi = userApi;
        this.customerId = customerId;
        this.tokenStorage = tokenStorage;
        this.logSink = logSink;

        // hashCode() is called on the listener here, so a null listener fails in the constructor
        // before any request is sent.
        logSink.write(Log.create(Log.Level.debug, TAG,
                "new CalsaRaAuthenticatorImpl()" +
                        " calsaRaAuthenticatorListeners=" + calsaRaAuthenticatorListener.hashCode()));

        requestUserCreation(calsaRaToken, language);
    }

    /**
     * The listener is notified before the request goes out, so onRequesting always comes before
     * the final onSuccess or onFailure.
     */
    private void requestUserCreation(CalsaRaToken calsaRaToken, Language language) {
        state = State.REQUESTING;
        this.listener.onRequesting(calsaRaToken);
        userApi.createCalsaRaUser(CalsaRaUserCreationDetails.create(calsaRaToken, language),
                new HttpCallback<CalsaRaUserCreationDetails>() {
                    @Override public void onSuccess(CalsaRaUserCreationDetails calsaRaUserCreationDetails) {
                        // For a token "abc" the external id is "EXT:calsaRa-abc".
                        final String userExtId = "EXT:calsaRa-" + calsaRaToken.value();
                        // The user id from the creation response goes into the otp parameter of
                        // fetchAccessToken.
                        fetchAccessToken(userExtId, calsaRaUserCreationDetails.userId());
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
                "CalsaRaAuthenticatorImpl.getAccessToken() "));
        // The argument order is otp, external id, customer id, with customerId being the value
        // fixed at construction.
        userApi.createAccessToken(otp, userExtId, customerId,
                new HttpCallback<AuthResponse>() {
                    @Override public void onSuccess(AuthResponse authResponse) {
                        logSink.write(Log.create(Log.Level.debug, TAG,
                                "CalsaRaAuthenticatorImpl.getAccessToken() SUCCESS!"));
                        // The token is saved before state and listener change, so code reacting to
                        // onSuccess can already read it from tokenStorage.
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
     * Maps a failure of the user-creation step; unlike the access-token mapping it has no
     * AUTH_ERROR or NOT_FOUND_ERROR branch.
     */
    private void handleUserCreationError(ErrorResponseInternal errorResponse) {
        // getKind() is dereferenced for this log line, so an error without a kind throws here
        // before any listener call.
        logSink.write(Log.create(Log.Level.debug, TAG,
                "CalsaRaAuthenticatorImpl.handleCalsaRaUserCreationError errorResponse.getKind()=" +
                        errorResponse.getKind().name()));
        // FAILURE is recorded before the listener runs, the same order the success path uses.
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
                    case ErrorResponseCode.EXTERNAL_AUTHENTICATION_FAILED:
                        listener.onFailure(AuthenticationError.InvalidCredentials.INSTANCE);
                        break;
                    // Any other workflow code keeps the server message as an ApiError.
                    default:
                        listener.onFailure(new AuthenticationError.ApiError(errorResponse.getMessage()));
                }
                break;
            // The remaining kinds, AUTH_ERROR and NOT_FOUND_ERROR included, become ApiError
            // carrying the server message.
            default:
                listener.onFailure(new AuthenticationError.ApiError(errorResponse.getMessage()));
        }
    }

    /**
     * Maps a failure of the access-token step; it shares the server and network branches with user
     * creation but recognises more kinds and codes.
     */
    private void handleAccessTokenError(ErrorResponseInternal errorResponse) {
        logSink.write(Log.create(Log.Level.debug, TAG,
                "CalsaRaAuthenticatorImpl.handleAccessTokenResponseError errorResponse.getKind()=" +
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
                    // USER_ROLE_NOT_ENABLED takes the place that EXTERNAL_AUTHENTICATION_FAILED
                    // has in the user-creation mapping.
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
                    // Any AUTH_ERROR code other than BLOCKED_USER counts as rejected credentials
                    // rather than an ApiError.
                    default:
                        listener.onFailure(AuthenticationError.InvalidCredentials.INSTANCE);
                }
                break;
            // Only this step reports DoesNotExist; the same kind during user creation ends as
            // ApiError.
            case NOT_FOUND_ERROR:
                listener.onFailure(AuthenticationError.DoesNotExist.INSTANCE);
                break;
            default:
                listener.onFailure(new AuthenticationError.ApiError(errorResponse.getMessage()));
        }
    }
}
