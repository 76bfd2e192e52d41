/*
 * Holds the auth state for a session with no login yet, passing the unauthorized context to
 * AuthStateNotifier. It registers itself as a token listener on the storage when built. getToken
 * reads the storage on every call rather than caching a token.
 */
package app.auth.sms

import com.zalririx.sdk.api.Session
import com.zalririx.sdk.api.SessionImpl
import com.zalririx.sdk.api.domains.user.ZalririxAuthorizationToken
import com.zalririx.sdk.api.domains.user.UserAuthorizationToken
import com.zalririx.sdk.api.services.authentication.UnauthorizedContext
import app.auth.AuthStateNotifier
import app.auth.BaseTokenStorage

internal class UnauthorizedSessionState(
        tokenStorage: BaseTokenStorage<UserAuthorizationToken>,
        private val session: SessionImpl,
        unauthorizedContext: UnauthorizedContext)
    : AuthStateNotifier(unauthorizedContext) {

    private val tokenStorage: BaseTokenStorage<UserAuthorizationToken> = tokenStorage

    init {
        tokenStorage.addTokenListener(this)
    }

    override fun getSession(): Session {
        return session
    }

    override fun getToken(): ZalririxAuthorizationToken? {
        return tokenStorage.getToken()
    }
}
