/*
 * Each address is built on every read by appending a fixed path to hostLogin, e.g. hostLogin "h"
 * gives "h/sso", so hostLogin is taken without a trailing slash. Environment defaults to
 * production when omitted.
 */
package ch.sbb.spc

import app.calsara.Environment

/**
 * Sign-in settings: the app's client id and redirect, and the sign-in server at hostLogin, from
 * which the discovery document and the account pages are reached.
 */
data class Settings(
    val clientId: String,
    val redirectAppUrl: String,
    val hostLogin: String,
    val environment: Environment = Environment.PRODUCTION,
    val provider: String = "",
) {
    /**
     * The standard OpenID Connect discovery path under hostLogin.
     */
    val discoveryUrl: String get() = "$hostLogin/.well-known/openid-configuration"
    val ssoUrl: String get() = "$hostLogin/sso"
    val ssoTicketUrl: String get() = "$hostLogin/sso-ticket"
    val logoutUrl: String get() = "$hostLogin/logout"
    val registerUrl: String get() = "$hostLogin/register"
    val accountManagementUrl: String get() = "$hostLogin/account"
    val loginDataManagementUrl: String get() = "$hostLogin/account/login-data"
    val linkCardManagementUrl: String get() = "$hostLogin/account/link-card"
    val abosInfoUrl: String get() = "$hostLogin/info/abos"
    val calsaRaInfoUrl: String get() = "$hostLogin/info/card"
    val contactFormUrl: String get() = "$hostLogin/contact"
}
