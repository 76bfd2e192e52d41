package com.zalririx.sdk.api.http

import com.zalririx.sdk.api.CustomHeader

/**
 * Data class for holding the token string along its headers representation.
 * Will be used to allow for `rotation` of the token.
 *
 * @property token the bearer authorization token (without the `Bearer ` schemas prefix)
 * @property headers the headers to be used for the underlying HTTP communication.
 */
data class TokenAndHeaders(
    val token: String? = null,
    val headers: Map<String, String> = mapOf()
) {
    /**
     * Header names are checked against the CustomHeader values, so the allowed set changes
     * whenever that enum changes. An empty map always passes.
     */
    init {
        val customHeaders = CustomHeader.values().map { it.headerValue }
        // Set difference: any key not among the custom header values is rejected. For example,
        // {"accesstoken", "foo"} minus the allowed names leaves {"foo"}.
        val invalidHeaderNames = headers.keys - customHeaders
        if (invalidHeaderNames.isNotEmpty()) {
            // An IllegalStateException is thrown, not the IllegalArgumentException that require
            // would give, so callers catching by type must expect this one.
            throw IllegalStateException("Invalid header name(s) $invalidHeaderNames not in $customHeaders")
        }
    }

    /**
     * Companion object to provide factory methods for [TokenAndHeaders] instances.
     */
    companion object {
        /**
         * The name of the access token header
         */
        const val tokenHeaderName = "accesstoken"

        /**
         * @return an instance of [TokenAndHeaders]
         * with null [token] and no [headers].
         * (This is just a convenient shortcut to default instantiation)
         */
        val empty = TokenAndHeaders()
    }
}
