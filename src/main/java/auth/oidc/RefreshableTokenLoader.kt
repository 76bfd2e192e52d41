/*
 * Supplies an OpenID Connect access token and refreshes it when it is near or past expiry. The
 * token is cached in memory through a storage listener and an initial read. getValidToken asks
 * prepareToken to choose a path: an expired token is refreshed synchronously, while a token that
 * should refresh starts an asynchronous refresh and is returned as is. Both refresh paths use
 * tryAcquire on refreshLock and skip the refresh when the lock is held. They save a new token to
 * storage and log out on errors marked isCausingLogout.
 */
package auth.oidc

import android.util.Log
import app.auth.BaseTokenStorage
import app.auth.TokenListener
import com.zalririx.sdk.api.domains.user.ZalririxAuthorizationToken
import com.zalririx.sdk.api.http.OpenIdConnectAuthorizationStyle
import com.zalririx.sdk.api.oidc.ClientId
import com.zalririx.sdk.api.oidc.OpenIdConnectAuthError
import com.zalririx.sdk.internal.adapters.https.model.sts.OpenIdConnectAccessToken
import com.zalririx.sdk.internal.domains.ZalririxSdkParameters
import app.http.adapters.OidcTokenService
import app.http.adapters.OidcTokenService.TokenResult
import app.auth.session.DeviceInfo
import java.io.IOException

internal class RefreshableTokenLoader(
  private val tokenStorage: BaseTokenStorage<OpenIdConnectAccessToken>,
  private val stsHttpAdapter: OidcTokenService,
  private val sdkParameters: ZalririxSdkParameters,
  private val refreshLock: DeviceInfo
) : TokenLoader {

  // In-memory copy of the stored token, kept current by the storage listener
  private var accessToken: OpenIdConnectAccessToken? = null

  init {
    tokenStorage.addTokenListener(object : TokenListener {
      override fun onTokenSaved(token: ZalririxAuthorizationToken) {
        "onTokenSet token=${token.value().hashCode()}"
        accessToken = token as OpenIdConnectAccessToken
      }

      override fun onTokenCleared() {
        accessToken = null
      }
    })
    // Seeds the cache from storage, so a token stored before construction is used without waiting
    // for a save.
    accessToken = tokenStorage.getToken()
  }

  private fun logoutIfRequired(error: OpenIdConnectAuthError) {
    if (error.isCausingLogout) {
      tokenStorage.logout()
    }
  }

  private fun refreshTokenAsync(refreshToken: String) {
    // If another refresh holds the lock, this call does nothing and callers keep using the current
    // token.
    if (!refreshLock.tryAcquire()) {
      return
    }

    stsHttpAdapter.refreshAccessTokenAsync(refreshToken, clientId) { result ->
      when (result) {
        is TokenResult.TokenSuccess -> {
          val token = result.token
          "refreshTokenAsync onSuccess token=${token.value().hashCode()}"
          tokenStorage.save(token, token.expiresAt)
          refreshLock.release()
        }

        is TokenResult.TokenFailure -> {
          logFailure("refreshTokenAsync", result.error)
          logoutIfRequired(result.error)
          refreshLock.release()
        }
      }
    }
  }

  private fun refreshTokenSync(refreshToken: String): OpenIdConnectAccessToken? {
    // Returns null when the lock is busy, and prepareToken then falls back to the expired token.
    if (!refreshLock.tryAcquire()) {
      return null
    }

    return when (val result = stsHttpAdapter.refreshAccessToken(refreshToken, clientId)) {
      is TokenResult.TokenSuccess -> {
        val token = result.token
        tokenStorage.save(token, token.expiresAt)
        "refreshTokenSync onSuccess token=${token.value().hashCode()}"
        refreshLock.release()
        token
      }

      is TokenResult.TokenFailure -> {
        val error = result.error
        logFailure("refreshTokenSync", error)
        logoutIfRequired(error)
        refreshLock.release()
        null
      }
    }
  }

  /**
   * Synchronized, so callers check and refresh the cached token one at a time.
   */
  @Synchronized
  private fun prepareToken(): OpenIdConnectAccessToken? {
    val accessToken = this.accessToken
    if (accessToken == null) {
      Log.e(TAG, "prepareToken null")
      return null
    } else if (accessToken.hasExpired()) {
      "prepareToken ${accessToken.value().hashCode()} has expired"
      // On failure or a busy lock, the expired token is returned instead of null. As a result,
      // getValidToken throws only when no token is cached.
      return refreshTokenSync(accessToken.refreshToken) ?: accessToken
    } else if (accessToken.shouldRefresh()) {
      "prepareToken ${accessToken.value().hashCode()} should refresh"
      // The refresh runs in the background while the still-valid current token is returned at
      // once.
      refreshTokenAsync(accessToken.refreshToken)
    } else {
      "prepareToken ${accessToken.value().hashCode()} no refresh required"
    }
    return accessToken
  }

  @Throws(IOException::class)
  override fun getValidToken(): OpenIdConnectAccessToken {
    "getValidToken hasExpired=${this.accessToken?.hasExpired()} shouldRefresh=${this.accessToken?.shouldRefresh()}"
    return prepareToken() ?: throw IOException("Impossible to get a valid token")
  }

  override fun forceRefresh() {
    // The error is logged only when no token is cached, because refreshTokenAsync returns Unit and
    // never triggers the elvis branch.
    accessToken?.let {
      refreshTokenAsync(it.refreshToken)
    } ?: Log.e(TAG, "forceRefreshNow no refresh token available")
  }

  private fun logFailure(sectionName: String, error: OpenIdConnectAuthError) {
    Log.e(
      TAG,
      "$sectionName failure type=${error.type}\n description=${error.description}\n hint=${error.hint}\n"
    )
  }

  /**
   * Read on each use; the cast throws if the SDK is not set up with an
   * OpenIdConnectAuthorizationStyle.
   */
  private val clientId: ClientId
    get() = (sdkParameters.authorizationStyle as OpenIdConnectAuthorizationStyle).clientId

  private companion object {
    const val TAG = "RefreshableTokenLoader"
  }
}
