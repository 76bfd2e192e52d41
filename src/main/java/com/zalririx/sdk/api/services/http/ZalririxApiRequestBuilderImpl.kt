/*
 * Each build reads the parameters field and the current token at call time, so updateParameters or
 * a token change affects only templates built afterwards.
 */
package com.zalririx.sdk.api.services.http

import app.auth.AuthStateNotifier
import app.interceptor.AuthInterceptor
import com.zalririx.sdk.api.http.RotatingAuthorizationStyle
import com.zalririx.sdk.internal.domains.ZalririxSdkParameters

/**
 * Request templates for the app's own calls to the SDK's API: the server URL of the current
 * parameters plus the path and query, with the custom headers, the app's headers and the user's
 * token (in the header the authorization style uses).
 */
class ZalririxApiRequestBuilderImpl(
    private var parameters: ZalririxSdkParameters,
    private val authState: AuthStateNotifier
) : ZalririxApiRequestBuilder {

    fun updateParameters(parameters: ZalririxSdkParameters) {
        this.parameters = parameters
    }

    override fun build(path: ResourcePath, queryParams: UrlQueryParams?, appHeaders: Map<String, String>?): ZalririxApiRequestTemplate {
        // App headers come second in the sum, so on a name clash the app's value wins; a null map
        // adds nothing.
        val headers = parameters.customHeaders + appHeaders.orEmpty()
        val token = authState.getToken()?.value()
        val tokenHeader = if (parameters.authorizationStyle is RotatingAuthorizationStyle) AuthInterceptor.ACCESS_TOKEN_HEADER
        else AuthInterceptor.AUTHORIZATION_HEADER
        // The token header is added last and replaces any same-named header; with no token, none
        // is added.
        return ZalririxApiRequestTemplate(
            parameters.zalririxServerUrl + path.value + (queryParams?.toQueryString() ?: ""),
            if (token != null) headers + (tokenHeader to token) else headers
        )
    }
}
