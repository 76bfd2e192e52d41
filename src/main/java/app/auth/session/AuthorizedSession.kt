/*
 * Serves an authorized session. The session object is returned as it was given, and the token is
 * read from the shared token storage on each call, so callers see whatever the storage holds at
 * that moment.
 */
package app.auth.session

import com.zalririx.sdk.api.Session
import com.zalririx.sdk.api.domains.user.ZalririxAuthorizationToken
import com.zalririx.sdk.api.oidc.OpenIdConnectSession
import com.zalririx.sdk.api.services.authentication.UnauthorizedContext
import com.zalririx.sdk.internal.adapters.https.model.sts.OpenIdConnectAccessToken
import app.auth.AuthStateNotifier
import app.auth.BaseTokenStorage

internal class AuthorizedSession(
    private val tokenStorage: BaseTokenStorage<OpenIdConnectAccessToken>,
    private val openIdConnectSession: OpenIdConnectSession,
    unauthorizedContext: UnauthorizedContext,
) : AuthStateNotifier(unauthorizedContext) {

    init {
        // Registers this object as a token listener as soon as it is built, so the storage can
        // report token changes to it.
        tokenStorage.addTokenListener(this)
    }

    override fun getSession(): Session {
        return openIdConnectSession
    }

    override fun getToken(): ZalririxAuthorizationToken? {
        return tokenStorage.getToken()
    }
}
