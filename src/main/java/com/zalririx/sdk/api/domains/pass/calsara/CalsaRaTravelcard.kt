/*
 * Models a travelcard with a validity window held both as Instants and as display strings, plus an
 * optional tariff id. Each nested subinterface fixes the type getter to its own
 * CalsaRaTravelcardType constant, so implementers choose a subinterface instead of supplying type
 * themselves. Only Zones adds data, a list of ZoneIds.
 */
package com.zalririx.sdk.api.domains.pass.calsara

import com.zalririx.sdk.api.domains.Instant
import com.zalririx.sdk.api.domains.pass.tariff.TariffId
import com.zalririx.sdk.api.domains.pass.zone.ZoneId
import com.zalririx.sdk.api.domains.user.ClassLevel

interface CalsaRaTravelcard {
    val id: String
    val classLevel: ClassLevel
    val type: CalsaRaTravelcardType
    val validFrom: Instant
    val validUntil: Instant
    val displayValidityStart: String
    val displayValidityEnd: String
    val tariffId: TariffId?

    interface Zones : CalsaRaTravelcard {
        override val type: CalsaRaTravelcardType
            get() = CalsaRaTravelcardType.ZONES

        val zones: List<ZoneId>
    }

    interface Tariff : CalsaRaTravelcard {
        override val type: CalsaRaTravelcardType
            get() = CalsaRaTravelcardType.TARIFF
    }

    interface HalfFare : CalsaRaTravelcard {
        override val type: CalsaRaTravelcardType
            get() = CalsaRaTravelcardType.HALF_FARE
    }

    interface Unknown : CalsaRaTravelcard {
        override val type: CalsaRaTravelcardType
            get() = CalsaRaTravelcardType.UNKNOWN
    }
}
