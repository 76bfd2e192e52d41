/*
 * Derives check-in and check-out details, prices and zone coverage from a journey's legs, passes
 * and price info.
 */
package app.journey.extensions

import com.zalririx.sdk.api.domains.journey.v3.JourneyPTLeg
import com.zalririx.sdk.api.domains.journey.v3.JourneyV3

fun JourneyV3.firstPTLeg() = legs.filterIsInstance<JourneyPTLeg>().firstOrNull()
fun JourneyV3.lastPTLeg() = legs.filterIsInstance<JourneyPTLeg>().lastOrNull()

fun JourneyV3.isCoveredByZones(): Boolean {
    // A raw price of exactly 0.0 is required; a null raw price is not equal to 0.0, so it yields
    // false.
    if (rawPriceAmount() != 0.0) return false
    val zoneIds = passes.filterIsInstance<JourneyV3.Pass.Zones>().flatMap { z -> z.zones.map { it.id } }
    val tariffPasses = passes.filterIsInstance<JourneyV3.Pass.Tariff>()
    // If any tariff pass is present, zones are not checked. Otherwise every journey zone must
    // appear in some zone pass.
    if (tariffPasses.isEmpty()) {
        val allCoveredByZones = zones.all { it.id in zoneIds }
        if (!allCoveredByZones)
            return false
    }
    return true
}

fun JourneyV3.checkinStationName(): String? {
    return firstPTLeg()?.stations?.firstOrNull()?.stationName
}

fun JourneyV3.checkinTimestamp(): Long {
    // requireNotNull throws IllegalArgumentException when the journey has no checkin.
    return requireNotNull(checkin).timestamp.toEpochMilli()
}

fun JourneyV3.checkoutStationName(): String? {
    return lastPTLeg()?.stations?.lastOrNull()?.stationName
}

fun JourneyV3.checkoutTimestamp(): Long {
    return requireNotNull(checkout).timestamp.toEpochMilli()
}

fun JourneyV3.priceAmount(): Double? {
    return priceInfo?.price?.amount
}

fun JourneyV3.rawPriceAmount(): Double? {
    return priceInfo?.rawPrice?.amount
}
