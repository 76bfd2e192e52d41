/*
 * Decides whether the access-token auth style applies to this context. It reads the plain token
 * storage and the OpenID Connect token storage through one shared context holder. It answers true
 * only when a plain token is stored and no OIDC token is.
 */
@file:JvmName("Context_useAccessTokenAuthStyleKt")

package com.zalririx.sdk.api

import android.content.Context
import app.auth.BaseTokenStorage
import app.auth.OidcTokenStorage
import app.auth.TokenStorageImpl
import com.zalririx.sdk.internal.adapters.https.model.sts.OpenIdConnectAccessToken
import app.prefs.ContextHolder

fun Context.useAccessTokenAuthStyle(): Boolean {
    val contextHolder = ContextHolder(this)
    val tokenStorage = TokenStorageImpl(contextHolder)
    val oidcTokenStorage: BaseTokenStorage<OpenIdConnectAccessToken> = OidcTokenStorage(contextHolder)
    val hasToken = tokenStorage.getToken() != null
    val hasOidcToken = oidcTokenStorage.getToken() != null
    // A stored OIDC token turns the result false even when a plain token exists.
    return hasToken && !hasOidcToken
}
