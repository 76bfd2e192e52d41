package com.zalririx.sdk.api.services.authentication;

/**
 * Authentication state, such as authorized or unauthorized.
 */
public enum AuthState {

    /**
     * The user is authorized.
     */
    AUTHORIZED,

    /**
     * The user is not authorized.
     */
    UNAUTHORIZED,
}
