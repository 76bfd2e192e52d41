package auth.oidc

import com.zalririx.sdk.internal.adapters.https.model.sts.OpenIdConnectAccessToken
import java.io.IOException

/**
 * Provides a valid access token without exposing token handling logic or storage
 */
interface TokenLoader {
  /**
   * Throws when no usable token can be produced.
   */
  @Throws(IOException::class)
  fun getValidToken(): OpenIdConnectAccessToken

  /**
   * Requests a refresh without waiting for its result.
   */
  fun forceRefresh()
}
