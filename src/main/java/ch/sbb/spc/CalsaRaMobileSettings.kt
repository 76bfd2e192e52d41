package ch.sbb.spc

import app.calsara.Environment

/**
 * environment is the only state; both URLs are rebuilt from it on every access.
 */
data class CalsaRaMobileSettings(val environment: Environment) {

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

    val calsaRaMobileAgbUrl: String
        get() = hostLogin(environment) + "/mobile-agb"

    val calsaRaMobileBaseUrl: String
        get() = "https://${novaProxy(environment)}.app.rail.example/mobile"
}
