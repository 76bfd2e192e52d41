package com.zalririx.sdk.api.oidc

import java.net.URL

/**
 * Migration support for OpenID Connect.
 */
interface OpenIDConnectMigrationSupport {
    /**
     * Prepare the token for migration to OpenID Connect.
     * @param clientId client ID to use to prepare migration
     * @param baseUrl an optional url to use to prepare migration
     */
    fun prepareTokenToOpenIDConnectMigration(clientId: ClientId, baseUrl: URL? = null)

    /**
     * Clear the old token after migration to OpenId Connect.
     * @return clear result
     */
    fun clearOldTokenFollowingMigration(): Result<Unit>

    /**
     * Possible errors when clearing the old token.
     */
    sealed class ClearTokenError(message: String) : Throwable(message) {
        /**
         * The old token is missing
         */
        object MissingOldToken : ClearTokenError("Missing old token to clear")

        /**
         * The OpenIDConnect session is not available to check if the migration was successful
         */
        object MissingOIDCSession : ClearTokenError("Missing OIDC Session to show migration succeeded")
    }
}
