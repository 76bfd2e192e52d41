package account

import android.content.Context
import app.auth.BaseTokenStorage
import com.zalririx.sdk.api.domains.user.UserAuthorizationToken
import com.zalririx.sdk.internal.adapters.https.model.sts.OpenIdConnectAccessToken
import com.zalririx.sdk.internal.domains.ZalririxSdkParameters

/** The SDK's sign-in pieces (parameters and both token stores), exposed by its component as account(). */
class AuthManager(
    val context: Context,
    val sdkParameters: ZalririxSdkParameters,
    val tokenStorage: BaseTokenStorage<UserAuthorizationToken>,
    val oidcTokenStorage: BaseTokenStorage<OpenIdConnectAccessToken>
)
