/*
 * Gives unauthenticated callers their ways to log in, handing each one the user API, device id,
 * token storage and log sink this object was built with. Each call creates a new authenticator
 * object, and none is kept here. The SMS path returns its authenticator. The other paths return
 * nothing, so the caller depends on the listener or validation listener it passed in.
 */
package app.auth.sms

import com.zalririx.sdk.api.domains.Language
import com.zalririx.sdk.api.domains.user.UserAuthorizationToken
import com.zalririx.sdk.api.oidc.SubjectToken
import com.zalririx.sdk.api.oidc.TokenValidationListener
import com.zalririx.sdk.api.services.authentication.RmvSmartAuthenticator
import com.zalririx.sdk.api.services.authentication.RmvSmartToken
import com.zalririx.sdk.api.services.authentication.SmsAuthenticator
import com.zalririx.sdk.api.services.authentication.CalsaRaAuthenticator
import com.zalririx.sdk.api.services.authentication.CalsaRaToken
import com.zalririx.sdk.api.services.authentication.UnauthorizedContext
import app.api.UserApi
import app.auth.BaseTokenStorage
import logging2.LogSink
import app.auth.session.OpenIdConnectAuthenticator

internal class UnauthorizedContextImpl(private val userHttpAdapter: UserApi,
                                       private val deviceId: String,
                                       private val tokenStorage: BaseTokenStorage<UserAuthorizationToken>,
                                       private val openIdConnectAuthenticator: OpenIdConnectAuthenticator,
                                       private val logService: LogSink)
    : UnauthorizedContext {

    override fun getSmsAuthenticator(
            phoneNumber: SmsAuthenticator.PhoneNumber,
            language: Language,
            listener: SmsAuthenticator.Listener
    ): SmsAuthenticator {
        // createIfNeeded is true, so an unknown number gets a new user before the code is sent,
        // and the OTP request starts inside this constructor call.
        return SmsAuthenticatorImpl(phoneNumber, listener, logService, userHttpAdapter, deviceId, tokenStorage, true, language)
    }

    override fun authenticateWithOpenIdConnect(subjectToken: SubjectToken, tokenValidationListener: TokenValidationListener) {
        // Delegates to the OpenID Connect authenticator together with this device's id.
        openIdConnectAuthenticator.validate(subjectToken, deviceId, tokenValidationListener)
    }

    override fun authenticateWithRmvSmart(rmvSmartToken: RmvSmartToken, language: Language, listener: RmvSmartAuthenticator.Listener) {
        // Only the constructor runs here; the instance is neither stored nor returned.
        RmvSmartAuthenticatorImpl(rmvSmartToken, language, listener, userHttpAdapter, deviceId, tokenStorage, logService)
    }

    override fun authenticateWithCalsaRa(calsaRaToken: CalsaRaToken, language: Language, listener: CalsaRaAuthenticator.Listener) {
        CalsaRaAuthenticatorImpl(calsaRaToken, language, listener, userHttpAdapter, deviceId, tokenStorage, logService)
    }
}
