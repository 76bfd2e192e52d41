/*
 * Each style exposes only a type string; the request builder picks the token header by the style's
 * class.
 */
package com.zalririx.sdk.api.http

/**
 * How the SDK authorizes its requests; [type] names the style in stored parameters ("plain", "oidc", "rotating").
 */
interface AuthorizationStyle {
    val type: String
}
