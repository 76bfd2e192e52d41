/*
 * Runs the SMS one-time-code login as a small state machine driven by HTTP callbacks. The full
 * constructor starts it at once by asking the user API for an OTP, and on a not-found reply it may
 * create the user and ask again. The OTP reply holds a token template. sendAuthRequest fills that
 * template with the typed code, and requestToken exchanges the result for an access token that
 * goes into the token storage. Errors at each stage become AuthenticationError values for the
 * listener, and a wrong code may be retried three times before the flow fails.
 */
package app.auth.sms

import com.zalririx.sdk.api.domains.Language
import com.zalririx.sdk.api.domains.user.UserAuthorizationToken
import com.zalririx.sdk.api.services.authentication.AuthenticationError
import com.zalririx.sdk.api.services.authentication.SmsAuthenticator
import com.zalririx.sdk.internal.adapters.https.model.AuthResponse
import com.zalririx.sdk.internal.adapters.https.model.ErrorResponseCode
import com.zalririx.sdk.internal.adapters.https.model.ErrorResponseInternal
import com.zalririx.sdk.internal.adapters.https.model.HttpCallback
import com.zalririx.sdk.internal.adapters.https.model.OTPResponse
import com.zalririx.sdk.internal.domains.user.UserDetailsImpl
import app.api.UserApi
import app.auth.BaseTokenStorage
import logging2.LogSink
import logging2.logDebug
import text.PlaceholderFiller

internal class SmsAuthenticatorImpl : SmsAuthenticator {
    /**
     * Stages in order: REQUESTING, then AWAITING_CODE, then VALIDATING_CODE, ending in SUCCESS or
     * FAILURE. FAILURE can return to AWAITING_CODE after a wrong code or a later OTP success.
     */
    enum class State {
        REQUESTING,
        AWAITING_CODE,
        VALIDATING_CODE,
        SUCCESS,
        FAILURE
    }

    private val phoneNumber: SmsAuthenticator.PhoneNumber
    private val listener: SmsAuthenticator.Listener
    private val logService: LogSink
    private val userHttpAdapter: UserApi
    private val deviceId: String
    private val tokenStorage: BaseTokenStorage<UserAuthorizationToken>

    /**
     * Reply to the last OTP request, whose token template is needed to build the token. It is
     * cleared after a successful login, so sendAuthRequest fails with InvalidCredentials both
     * before an OTP arrives and after success.
     */
    private var otpResponse: OTPResponse? = null

    /**
     * Counts rejected codes across calls and is never reset here; handleAuthError applies the
     * limit.
     */
    private var codeAttempts: Int = 0

    var state: State
        private set
    /**
     * Only read, as the flag given to onAwaitingCode when an OTP request succeeds.
     */
    private var pending: Boolean = false
    private var language: Language

    /**
     * Builds the authenticator without contacting the server, starting in the state the caller
     * gives and with "en" as the language for any user it creates.
     */
    constructor(phoneNumber: SmsAuthenticator.PhoneNumber,
                listener: SmsAuthenticator.Listener,
                tokenStorage: BaseTokenStorage<UserAuthorizationToken>,
                logService: LogSink,
                userHttpAdapter: UserApi,
                deviceId: String,
                initialSmsAuthenticationState: State) {
        this.language = Language.of("en")
        logService.logDebug(TAG, "SmsAuthenticatorImpl() listener=" + listener.hashCode())

        this.phoneNumber = phoneNumber
        this.listener = listener
        this.tokenStorage = tokenStorage
        this.logService = logService
        this.userHttpAdapter = userHttpAdapter
        this.deviceId = deviceId
        this.state = initialSmsAuthenticationState
    }

    /**
     * Starts a fresh login in REQUESTING. The OTP request is sent before the constructor returns,
     * so listener calls can begin during construction.
     */
    constructor(phoneNumber: SmsAuthenticator.PhoneNumber, listener: SmsAuthenticator.Listener,
                logService: LogSink,
                userHttpAdapter: UserApi,
                deviceId: String,
                tokenStorage: BaseTokenStorage<UserAuthorizationToken>,
                createIfNeeded: Boolean, language: Language)
            : this(phoneNumber, listener, tokenStorage, logService, userHttpAdapter, deviceId, State.REQUESTING) {
        // Set before the request, because a not-found reply creates the user with this language
        // tag.
        this.language = language
        sendRegistrationRequest(createIfNeeded)
    }


    /**
     * Tells the listener the request started, then asks for an OTP for this number and device.
     * withRegistration decides whether a not-found reply creates the user.
     */
    private fun sendRegistrationRequest(withRegistration: Boolean) {
        logService.logDebug(TAG, "sendRegistrationRequest() onRequesting")
        listener.onRequesting(phoneNumber)
        userHttpAdapter.requestOtp(
                phoneNumber.value(),
                deviceId,
                object : HttpCallback<OTPResponse>() {
                    override fun onSuccess(response: OTPResponse) {
                        logService.logDebug(TAG, "sendRegistrationRequest() onSuccess")
                        otpResponse = response
                        state = State.AWAITING_CODE
                        listener.onAwaitingCode(pending)
                    }

                    override fun onFailure(errorResponse: ErrorResponseInternal) {
                        logService.logDebug(TAG, "sendRegistrationRequest() onFailure: " + errorResponse.message)
                        handleRegistrationError(errorResponse, withRegistration, listener)
                    }
                })
    }

    /**
     * Maps a failed OTP request to an AuthenticationError. State becomes FAILURE first, even in
     * the not-found case where a user is created and the request retried; a later OTP success
     * moves it to AWAITING_CODE. Example: NOT_FOUND_ERROR with createIfNeeded false gives
     * DoesNotExist.
     */
    private fun <T : SmsAuthenticator.Listener> handleRegistrationError(errorResponse: ErrorResponseInternal, createIfNeeded: Boolean, listener: T) {
        logService.logDebug(TAG, "sendRegistrationRequest() errorResponse.getKind()=" + errorResponse.getKind().name)
        state = State.FAILURE

        when (errorResponse.getKind()) {
            ErrorResponseInternal.Kind.AUTH_ERROR -> if (errorResponse.code == ErrorResponseCode.BLOCKED_USER) {
                listener.onFailure(AuthenticationError.BlockedUser)
            } else {
                listener.onFailure(AuthenticationError.InvalidCredentials)
            }
            // After creation, RegistrationCallback retries with false, so a second not-found ends
            // in DoesNotExist instead of creating another user.
            ErrorResponseInternal.Kind.NOT_FOUND_ERROR -> if (createIfNeeded) {
                userHttpAdapter.createUser(
                        UserDetailsImpl.Draft(phoneNumber.value(), language.languageTag),
                        RegistrationCallback(listener, this))
            } else {
                listener.onFailure(AuthenticationError.DoesNotExist)
            }
            ErrorResponseInternal.Kind.NETWORK_ERROR -> listener.onFailure(AuthenticationError.Connectivity)
            ErrorResponseInternal.Kind.WORKFLOW_ERROR -> if (errorResponse.code == ErrorResponseCode.SMS_PROVIDER_REJECTED_NUMBER) {
                listener.onFailure(AuthenticationError.InvalidPhoneNumber)
            } else {
                listener.onFailure(AuthenticationError.ApiError(errorResponse.message))
            }
            else -> if (errorResponse.code == ErrorResponseCode.TOO_MANY_OTPS_REQUESTED) {
                listener.onFailure(AuthenticationError.TooManyRequests)
            } else {
                listener.onFailure(AuthenticationError.ApiError(errorResponse.message))
            }
        }
    }

    /**
     * Handles the result of creating a new user; on success the OTP request is sent again.
     */
    private class RegistrationCallback(private val listener: SmsAuthenticator.Listener, private val authenticator: SmsAuthenticatorImpl) : HttpCallback<UserDetailsImpl>() {

        override fun onSuccess(response: UserDetailsImpl) {
            authenticator.sendRegistrationRequest(false)
        }

        /**
         * A failed creation leaves state at FAILURE, as set by handleRegistrationError.
         */
        override fun onFailure(errorResponse: ErrorResponseInternal) {
            when (errorResponse.getKind()) {
                ErrorResponseInternal.Kind.NETWORK_ERROR -> listener.onFailure(AuthenticationError.Connectivity)
                ErrorResponseInternal.Kind.UNKNOWN_ERROR -> listener.onFailure(AuthenticationError.ApiError(errorResponse.message))
                else -> if (errorResponse.code == ErrorResponseCode.USER_CREATION_LIMIT_EXCEEDED_ERROR) {
                    listener.onFailure(AuthenticationError.NoNewUsers)
                } else {
                    listener.onFailure(AuthenticationError.ApiError(errorResponse.message))
                }
            }
        }
    }

    /**
     * Reports a failed code validation to the listener; a wrong code may be entered again a few times.
     */
    fun <T : SmsAuthenticator.Listener> handleAuthError(errorResponse: ErrorResponseInternal, listener: T) {
        state = State.FAILURE

        when (errorResponse.getKind()) {
            ErrorResponseInternal.Kind.AUTH_ERROR -> if (errorResponse.code == ErrorResponseCode.BLOCKED_USER) {
                listener.onFailure(AuthenticationError.BlockedUser)
            } else if (codeAttempts++ < 3) {
                state = State.AWAITING_CODE
                listener.onAwaitingCode(true)
            } else {
                listener.onFailure(AuthenticationError.InvalidCredentials)
            }
            ErrorResponseInternal.Kind.NOT_FOUND_ERROR -> listener.onFailure(AuthenticationError.DoesNotExist)
            ErrorResponseInternal.Kind.NETWORK_ERROR -> listener.onFailure(AuthenticationError.Connectivity)
            ErrorResponseInternal.Kind.WORKFLOW_ERROR -> when (errorResponse.code) {
                ErrorResponseCode.TOKEN_VALIDITY_EXCEEDED,
                ErrorResponseCode.USER_ROLE_NOT_ENABLED -> listener.onFailure(AuthenticationError.InvalidCredentials)
                else -> listener.onFailure(AuthenticationError.ApiError(errorResponse.message))
            }
            else -> listener.onFailure(AuthenticationError.ApiError(errorResponse.message))
        }
    }

    /**
     * Exchanges the filled token for an access token. On success the token and its expiry are
     * stored before state becomes SUCCESS and the listener is told; failures go through
     * handleAuthError.
     */
    fun requestToken(code: String, phone: String) {
        userHttpAdapter.createAccessToken(code, phone, deviceId, object : HttpCallback<AuthResponse>() {
            override fun onSuccess(response: AuthResponse) {
                val token = response.token
                val expiresAt = response.expiresAt
                tokenStorage.save(token, expiresAt)
                state = State.SUCCESS
                otpResponse = null
                listener.onSuccess()
            }

            override fun onFailure(errorResponse: ErrorResponseInternal) {
                handleAuthError(errorResponse, listener)
            }
        })
    }

    /**
     * Needs a prior successful OTP request; without one it fails with InvalidCredentials and never
     * calls the server.
     */
    override fun sendAuthRequest(smsCode: SmsAuthenticator.SmsCode) {
        val smsCodeTemplate = otpResponse
        if (smsCodeTemplate != null) {
            val tokenTemplate = smsCodeTemplate.tokenTemplate
            // Combines the OTP reply's token template with the typed code through a
            // PlaceholderFiller built with "_". The result is what requestToken sends as the code.
            val token = PlaceholderFiller("_").fill(tokenTemplate, smsCode.value())
            state = State.VALIDATING_CODE
            requestToken(token, phoneNumber.value())
            listener.onValidatingCode(smsCode)
        } else {
            listener.onFailure(AuthenticationError.InvalidCredentials)
        }
    }

    companion object {
        private val TAG = SmsAuthenticatorImpl::class.java.simpleName
    }
}
