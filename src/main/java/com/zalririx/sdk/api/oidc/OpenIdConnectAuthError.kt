package com.zalririx.sdk.api.oidc

import com.zalririx.sdk.internal.adapters.https.model.sts.OpenIdConnectAuthErrorRest

/**
 * API interface that represents errors occurred during an STS request
 *
 * @param type machine readable error type
 * @param description human readable description of the error type
 * @param hint optional hint on how to resolve the error
 */
data class OpenIdConnectAuthError(
    val type: Type,
    val description: String,
    val hint: String?
) {
    /**
     * Only transient failures, network or unknown, keep the session. Every rejection from the
     * token service forces logout.
     */
    val isCausingLogout: Boolean
        get() = when (type) {
            Type.INVALID_SCOPE,
            Type.INVALID_REQUEST,
            Type.INVALID_CLIENT,
            Type.INVALID_GRANT,
            Type.UNAUTHORIZED_CLIENT,
            Type.UNSUPPORTED_GRANT_TYPE,
            Type.BLOCKED_USER -> true

            Type.NETWORK_ERROR,
            Type.UNKNOWN_ERROR -> false
        }

    companion object {
        internal fun fromRest(restError: OpenIdConnectAuthErrorRest) = OpenIdConnectAuthError(
            type = Type.of(restError.error),
            description = restError.description,
            hint = restError.hint
        )
    }

    enum class Type(val rawValue: String) {
        INVALID_SCOPE("invalid_scope"),
        INVALID_REQUEST("invalid_request"),
        INVALID_CLIENT("invalid_client"),
        INVALID_GRANT("invalid_grant"),
        UNAUTHORIZED_CLIENT("unauthorized_client"),
        UNSUPPORTED_GRANT_TYPE("unsupported_grant_type"),
        BLOCKED_USER("user_blocked"),
        NETWORK_ERROR("network_error"),
        UNKNOWN_ERROR("unknown_error");

        companion object {
            // Raw values do not always match the constant names (e.g. "user_blocked")
            fun of(rawValue: String): Type =
                values().firstOrNull { it.rawValue == rawValue }
                    ?: values().firstOrNull { it.name == rawValue.uppercase() }
                    ?: UNKNOWN_ERROR
        }
    }
}
