package com.zalririx.sdk.api.domains.pass

import if_.c_2

/**
 * Each c_2 name is the wire string for its constant; renaming a constant is safe, but changing a
 * string breaks matching.
 */
enum class PassType {
    @c_2("zones")
    ZONES,

    @c_2("tariff")
    TARIFF,

    @c_2("zvvNightSupplement")
    ZVV_NIGHT_SUPPLEMENT,

    @c_2("vvvCard")
    VVV_CARD,

    @c_2("halfFare")
    HALF_FARE,

    @c_2("generic")
    GENERIC,

    @c_2("calsaRa")
    SWISS_PASS
}
