package com.zalririx.sdk.api.services.authentication

import com.zalririx.sdk.api.domains.Language
import com.zalririx.sdk.api.oidc.SubjectToken
import com.zalririx.sdk.api.oidc.TokenValidationListener

/**
 * Defines all of the Unauthorized SDK API messages sent to the Service
 */
interface UnauthorizedContext {
    /**
     * Authenticates using OpenId Connect [SubjectToken].
     */
    fun authenticateWithOpenIdConnect(
        token: SubjectToken,
        listener: TokenValidationListener
    )

    /**
     * Authenticates using Rmv Smart Token.
     */
    fun authenticateWithRmvSmart(
        token: RmvSmartToken,
        preferredLanguage: Language,
        listener: RmvSmartAuthenticator.Listener
    )


    /**
     * Authenticates using Swiss Pass Token.
     */
    fun authenticateWithCalsaRa(
        token: CalsaRaToken,
        preferredLanguage: Language,
        listener: CalsaRaAuthenticator.Listener
    )

    /**
     * Unlike the other methods here, this returns an authenticator; the SMS flow continues by
     * passing the received code to its sendAuthRequest, with progress reported to listener.
     */
    fun getSmsAuthenticator(
        phoneNumber: SmsAuthenticator.PhoneNumber,
        language: Language,
        listener: SmsAuthenticator.Listener
    ): SmsAuthenticator
}
