package com.zalririx.sdk.api.domains.pass.calsara

/**
 * Each constant matches the type getter of one CalsaRaTravelcard subinterface.
 */
enum class CalsaRaTravelcardType {
    ZONES,
    TARIFF,
    HALF_FARE,
    UNKNOWN
}
