/*
 * Adapts FareNetworkSummarizer to JourneyV3 passes by telling it which passes are zone or tariff
 * passes and what their tariff names and zone ids are. summarize joins a fare description with the
 * pass summary. The fare description depends on whether any half-fare pass is present.
 */
package app.weldario

import android.content.Context
import ch.sbb.mobile.android.vnext.common.model.traveler.TravelerModel
import com.zalririx.sdk.api.domains.journey.v3.JourneyV3
import com.zalririx.sdk.api.domains.journey.v3.JourneyV3.Pass

class JourneyPassSummarizer(context: Context, traveler: TravelerModel) :
    FareNetworkSummarizer<Pass>(context, traveler) {

    override fun isZonesPass(item: Pass): Boolean {
        return item is JourneyV3.Pass.Zones
    }

    override fun isTariffPass(item: Pass): Boolean {
        return item is JourneyV3.Pass.Tariff
    }

    override fun tariffLabel(item: Pass): String? {
        return if (isZonesPass(item)) {
            (item as JourneyV3.Pass.Zones).tariffName
        } else if (isTariffPass(item)) {
            (item as JourneyV3.Pass.Tariff).tariffName
        } else {
            // A pass that is neither a zone pass nor a tariff pass has no label.
            null
        }
    }

    override fun zoneIds(item: Pass): List<String> {
        // The cast is unchecked. Callers must pass only items for which isZonesPass is true; any
        // other pass throws ClassCastException.
        return (item as JourneyV3.Pass.Zones).zones.map { zone -> zone.id }
    }

    protected fun hasHalfFare(passes: List<Pass>): Boolean {
        // True as soon as one HalfFare pass appears; an empty list gives false.
        return passes.any { it is JourneyV3.Pass.HalfFare }
    }

    /**
     * Always starts with the fare label; the pass summary follows after ", " only if not null, and
     * CalsaRa subscriptions are never included.
     */
    fun summarize(passes: List<Pass>): String {
        // For example, if buildSummary returns null, listOfNotNull leaves only the fare label, and
        // the result is that label with no trailing separator.
        return listOfNotNull(
            describeFare(hasHalfFare(passes)),
            buildSummary(passes, false)
        ).joinToString()
    }

}
