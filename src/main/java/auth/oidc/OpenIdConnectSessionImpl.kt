/*
 * Implements an OpenID Connect session that keeps the latest access token in memory and revokes
 * its refresh token on logout. It registers itself as a token storage listener, so saves and
 * clears update the cached token. Logout starts a background revocation and then performs the
 * local user logout without waiting for the network call.
 */
package auth.oidc

import android.util.Log
import app.auth.BaseTokenStorage
import app.auth.TokenListener
import com.zalririx.sdk.api.domains.user.ZalririxAuthorizationToken
import com.zalririx.sdk.api.oidc.ClientId
import com.zalririx.sdk.api.oidc.OpenIdConnectSession
import com.zalririx.sdk.api.services.User
import com.zalririx.sdk.internal.adapters.https.model.sts.OpenIdConnectAccessToken
import app.http.adapters.OidcTokenService
import app.http.adapters.OidcTokenService.RevokeResult
import app.auth.session.DeviceInfo
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

class OpenIdConnectSessionImpl(
  user: User,
  private val stsHttpAdapter: OidcTokenService,
  tokenStorage: BaseTokenStorage<OpenIdConnectAccessToken>,
  private val clientId: ClientId,
  private val refreshLock: DeviceInfo
) : OpenIdConnectSession(user), TokenListener {

  init {
    // The cached token starts null and is set only through onTokenSaved, so logout revokes nothing
    // until a save has been reported.
    tokenStorage.addTokenListener(this)
  }

  private var accessToken: OpenIdConnectAccessToken? = null

  override fun onTokenSaved(token: ZalririxAuthorizationToken) {
    // The cast throws ClassCastException if storage reports a token of another type.
    accessToken = token as OpenIdConnectAccessToken
  }

  override fun logout() {
    // The refresh token is read before localLogout runs, and revocation happens on its own thread.
    revokeRefreshToken(accessToken?.refreshToken)
    user.localLogout()
  }

  override fun onTokenCleared() {
    accessToken = null
  }

  private fun revokeRefreshToken(refreshToken: String?) {
    thread {
      // The lock is taken on the worker thread, waiting up to five seconds, and each branch below
      // releases it: at once with no refresh token, or when the revoke call reports success or
      // failure.
      refreshLock.tryAcquireFor(5L, TimeUnit.SECONDS)

      // With no refresh token the lock taken above is released straight away.
      if (refreshToken == null) refreshLock.release()
      refreshToken?.let {
        stsHttpAdapter.revokeTokenAsync(it, clientId) { result ->
          when (result) {
            is RevokeResult.RevokeSuccess -> {
              refreshLock.release()
            }

            is RevokeResult.RevokeFailure -> {
              val error = result.error
              Log.e(
                TAG,
                "revokeToken Failure type=${error.type} " +
                  "description=${error.description}"
              )
              refreshLock.release()
            }
          }
        }
      }
    }
  }

  companion object {
    private const val TAG = "OIDCSessionImpl"
  }
}
