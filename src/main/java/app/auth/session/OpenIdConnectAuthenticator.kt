/*
 * Single-method contract for validating a subject token for a device, with results reported
 * through a listener.
 */
package app.auth.session

import com.zalririx.sdk.api.oidc.SubjectToken
import com.zalririx.sdk.api.oidc.TokenValidationListener

fun interface OpenIdConnectAuthenticator {
    fun validate(
        subjectToken: SubjectToken,
        deviceId: String,
        tokenValidationListener: TokenValidationListener,
    )
}
