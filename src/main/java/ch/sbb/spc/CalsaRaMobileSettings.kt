/*
 * Works out the two server URLs for an environment; a set host overrides both, and each getter
 * recomputes its value on every access.
 */
package ch.sbb.spc

import app.calsara.Environment

/**
 * [host], when set (a developer or test setting), replaces the fixed servers of the environment.
 */
data class CalsaRaMobileSettings(val environment: Environment, val host: String? = null) {

    private fun hostLogin(environment: Environment): String =
        when (environment) {
            Environment.DEVELOPMENT -> "https://www-test.travelcard.example"
            Environment.INTEGRATION -> "https://www-int.travelcard.example"
            Environment.PRODUCTION -> "https://www.travelcard.example"
        }

    private fun novaProxy(environment: Environment): String =
        when (environment) {
            Environment.DEVELOPMENT -> "spm-novaproxy-dev"
            Environment.INTEGRATION -> "spm-novaproxy-int"
            Environment.PRODUCTION -> "spm-novaproxy"
        }

    /**
     * Without host this is the environment's login server plus /mobile-agb; with host H it is H
     * followed by /mobile-agb.
     */
    val calsaRaMobileAgbUrl: String
        get() = (host ?: hostLogin(environment)) + "/mobile-agb"

    /**
     * Without host the proxy name becomes a subdomain, so INTEGRATION gives spm-novaproxy-int
     * under app.rail.example, followed by /mobile.
     */
    val calsaRaMobileBaseUrl: String
        get() = (host ?: "https://${novaProxy(environment)}.app.rail.example") + "/mobile"
}
