package com.zalririx.sdk.internal.adapters.https.model.sts

import com.zalririx.sdk.api.domains.Duration
import com.zalririx.sdk.api.domains.Instant
import com.zalririx.sdk.api.domains.user.ZalririxAuthorizationToken

/**
 * Token with an absolute expiry, built from the relative expires_in the server sends.
 */
data class OpenIdConnectAccessToken(
    val accessToken: String,
    val expiresAt: Instant,
    val refreshToken: String,
    val scope: String,
    val type: String,
) : ZalririxAuthorizationToken {
    // Five minutes before expiry
    private val refreshThreshold: Instant
        get() = expiresAt.subtract(Duration.ofMillis(300000))

    /**
     * Checks whether the current token is expired.
     */
    fun hasExpired(): Boolean = Instant.now().isAfter(expiresAt)

    /**
     * Checks whether the current token should be refreshed.
     */
    fun shouldRefresh(): Boolean = Instant.now().isAfter(refreshThreshold)

    /**
     * Includes the "Bearer " prefix, so the result is ready for an Authorization header.
     */
    override fun value(): String = "Bearer $accessToken"

    companion object {

        /**
         * Creates a [OpenIdConnectAccessToken] instance from [restToken] instance received at [receivedAt].
         */
        fun fromRest(
            restToken: OpenIdConnectAccessTokenRest,
            receivedAt: Instant
        ) = OpenIdConnectAccessToken(
            accessToken = restToken.accessToken,
            expiresAt = receivedAt.add(Duration.ofMillis(restToken.expiresIn * 1000)),
            refreshToken = restToken.refreshToken,
            scope = restToken.scope,
            type = restToken.type,
        )
    }
}
