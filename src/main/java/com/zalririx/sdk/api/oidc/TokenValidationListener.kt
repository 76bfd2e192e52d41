package com.zalririx.sdk.api.oidc

/**
 * Returns response after successful or failed token Exchange.
 */
interface TokenValidationListener {

    /**
     * Called before the OIDC exchange is initiated.
     * @param token SubjectToken used for the validation
     */
    fun onValidating(token: SubjectToken)

    /**
     * Called once the OIDC exchange process is successful.
     * @param tokenExpiry expiry of the token
     */
    fun onSuccess(tokenExpiry: TokenExpiry)

    /**
     * Called if any errors occur.
     * @see OpenIdConnectAuthError
     * @param error received error
     */
    fun onFailure(error: OpenIdConnectAuthError)
}
