/*
 * Builds a TravelDateRanged from an optional date and an optional offer. The travel date falls
 * back to today when it is missing, and only an offer can supply an adjustable range.
 */
package ch.sbb.mobile.android.vnext.main.plan.ticketing

import ch.sbb.mobile.android.vnext.common.dto.ProductOfferDto
import ch.sbb.mobile.android.vnext.main.plan.ticketing.traveldate.TravelDateRanged
import app.common.types.DatePattern
import app.dates.DateFormats
import java.time.LocalDate

class TravelDateCombiner {
    suspend fun combine(date: LocalDate?, offer: ProductOfferDto?): TravelDateRanged {
        // Without an offer, no range is set. With an offer, each bound is parsed with the
        // day-month-year pattern, and a bound stays null when the offer gives no string for it.
        return offer?.let {
            return@let TravelDateRanged(
                travelDate = date ?: LocalDate.now(),
                rangeFrom = it.dayValidityAdjustableFrom?.let { from -> DateFormats.parseDate(from, DatePattern.PATTERN_DAY_MONTH_YEAR) },
                rangeTo = it.dayValidityAdjustableUntil?.let { until -> DateFormats.parseDate(until, DatePattern.PATTERN_DAY_MONTH_YEAR) }
            )
        } ?: TravelDateRanged(travelDate = date ?: LocalDate.now())
    }
}
