/*
 * Checks that combine keeps the chosen travel date and takes the offer's adjustable-day bounds,
 * given as dd.MM.yyyy texts, as the date range. Without a date it falls back to today, and an
 * absent bound or absent offer leaves the range end null.
 */
package ch.sbb.mobile.android.vnext.main.plan.ticketing

import ch.sbb.mobile.android.vnext.common.dto.ProductOfferDto
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class TravelDateCombinerTest {
    /**
     * Only the two bound texts vary; every other constructor argument is null or false.
     */
    private fun offer(from: String?, until: String?) = ProductOfferDto(null, null, null, null, null, null, null, null, null, null,
        null, null, null, false, null, false, false, null, null, from, until, null)

    @Test
    fun theOffersAdjustableDaysBoundTheTravelDate() = runBlocking {
        val date = LocalDate.of(2026, 12, 20)
        val ranged = TravelDateCombiner().combine(date, offer("14.12.2026", "13.01.2027"))
        assertEquals(date, ranged.travelDate)
        assertEquals(LocalDate.of(2026, 12, 14), ranged.rangeFrom)
        assertEquals(LocalDate.of(2027, 1, 13), ranged.rangeTo)
        val open = TravelDateCombiner().combine(null, offer("14.12.2026", null))
        assertEquals(LocalDate.now(), open.travelDate)
        assertNull(open.rangeTo)
        assertNull(TravelDateCombiner().combine(date, null).rangeFrom)
    }
}
