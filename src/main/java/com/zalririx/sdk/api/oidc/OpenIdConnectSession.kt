package com.zalririx.sdk.api.oidc

import com.zalririx.sdk.api.Session
import com.zalririx.sdk.api.services.User

/**
 * A Session model object for OIDC-authenticated user sessions.
 */
abstract class OpenIdConnectSession(user: User) : Session(user) {
    /**
     * Redeclared abstract so that each OIDC session must supply its own logout.
     */
    abstract override fun logout()
}
