package com.zalririx.sdk.api.oidc

/**
 * Identifies your business customer entity to the OpenID connect identity server in a string representation.
 *
 * Provide your client id as a plain string; internally, it will be wrapped with the `ClientId` typed wrapper.
 *
 * @property value Client id as a string.
 */
data class ClientId(val value: String) {
    /**
     * Blank strings are rejected at construction, so a ClientId that exists always holds visible
     * characters.
     */
    init {
        require(value.isNotBlank()) {
            "clientId must not be blank: '$value'"
        }
    }
}
