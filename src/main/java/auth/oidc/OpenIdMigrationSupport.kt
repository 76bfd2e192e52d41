/*
 * Moves a user from a stored user authorization token to OpenID Connect tokens.
 * prepareTokenToOpenIDConnectMigration sends the old token to the token service as a subject token
 * and saves the returned OIDC token on success. clearOldTokenFollowingMigration deletes the old
 * token, but only when one is still stored and the current session is already an
 * OpenIdConnectSession. Otherwise it returns a typed failure.
 */
package auth.oidc

import android.util.Log
import app.api.StsHttpAdapter
import app.auth.BaseTokenStorage
import app.auth.DeviceIdStore
import app.auth.OidcTokenStorage
import com.zalririx.sdk.api.Session
import com.zalririx.sdk.api.domains.user.UserAuthorizationToken
import com.zalririx.sdk.api.oidc.ClientId
import com.zalririx.sdk.api.oidc.IdPHint
import com.zalririx.sdk.api.oidc.OpenIDConnectMigrationSupport
import com.zalririx.sdk.api.oidc.OpenIdConnectSession
import com.zalririx.sdk.api.oidc.SubjectToken
import com.zalririx.sdk.internal.domains.ZalririxSdkParameters
import retrofit2.Retrofit
import app.http.adapters.OidcTokenService.TokenResult
import java.net.URL

class OpenIdMigrationSupport(
  private val sdkParameters: ZalririxSdkParameters,
  private val uatTokenStorage: BaseTokenStorage<UserAuthorizationToken>,
  private val oidcTokenStorage: OidcTokenStorage,
  private val deviceIdRepository: DeviceIdStore,
  private val stsRetrofit: Retrofit,
  private val session: Session
) : OpenIDConnectMigrationSupport {

  @Suppress("NestedBlockDepth")
  override fun prepareTokenToOpenIDConnectMigration(clientId: ClientId, url: URL?) {
    // A non-null url yields a copy of the STS Retrofit with that base URL; null keeps the shared
    // instance.
    val retrofit = url?.let {
      stsRetrofit.newBuilder().baseUrl(it).build()
    } ?: stsRetrofit

    val stsHttpAdapter = StsHttpAdapter(retrofit)

    // With no stored token, or one whose value is null, nothing is sent and the method returns
    // silently.
    uatTokenStorage.getToken()?.value()?.let { uat ->

      val subjectToken = SubjectToken(
        uat,
        tokenType = SubjectToken.Type.ACCESS_TOKEN,
        idPHint = IdPHint("zalririx")
      )

      val aud = Audience("https://aud.zalririx.com/${sdkParameters.appDomain.value}")
      val idPHint = subjectToken.idPHint
      // Without a device id the method returns before any network call.
      val deviceId = deviceIdRepository.getId() ?: return

      return stsHttpAdapter.exchangeSubjectToken(subjectToken, aud, idPHint, deviceId, clientId = clientId) { result ->
        when (result) {
          is TokenResult.TokenSuccess -> {
            // Only the new token is saved here; the old one stays stored until
            // clearOldTokenFollowingMigration runs.
            oidcTokenStorage.saveToPreferences(result.token)
          }

          is TokenResult.TokenFailure -> {
            Log.w(TAG, "validateToken failure: ${result.error.description}")
          }
        }
      }
    }
  }

  override fun clearOldTokenFollowingMigration(): Result<Unit> {
    if (uatTokenStorage.getToken() == null) {
      return Result.failure(OpenIDConnectMigrationSupport.ClearTokenError.MissingOldToken)
    }

    if (session !is OpenIdConnectSession) {
      return Result.failure(OpenIDConnectMigrationSupport.ClearTokenError.MissingOIDCSession)
    }

    uatTokenStorage.clear(false)
    return Result.success(Unit)
  }

  companion object {
    private val TAG = OpenIDConnectMigrationSupport::class.java.simpleName
  }
}
