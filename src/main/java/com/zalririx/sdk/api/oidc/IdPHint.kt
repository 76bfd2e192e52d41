package com.zalririx.sdk.api.oidc

/**
 * Identifies the origin of the given subject token to the OpenID connect identity server.
 *
 * Provide your idpHint as a string; internally, it will be wrapped with the `IdPHint` typed wrapper.
 *
 * @property value idpHint as a string.
 */
data class IdPHint(val value: String) {
    /**
     * An empty or whitespace-only hint is rejected here with IllegalArgumentException.
     */
    init {
        require(value.isNotBlank()) {
            "idPHint must not be blank: '$value'"
        }
    }
}
