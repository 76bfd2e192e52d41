/*
 * Builds one line of text describing a list of pass infos by supplying per-type hooks to the
 * shared summarizer base, which tell tariff and zone passes apart and read their labels and zone
 * ids. Half-fare is assumed when the list holds a half-fare pass or the traveler's effective card
 * type is HALBTAX.
 */
package app.weldario

import android.content.Context
import ch.sbb.mobile.android.vnext.common.model.traveler.TravelerModel
import com.zalririx.sdk.api.domains.pass.PassInfo
import com.zalririx.sdk.api.domains.pass.halffare.HalfFarePassInfo
import com.zalririx.sdk.api.domains.pass.tariff.TariffPassInfo
import com.zalririx.sdk.api.domains.pass.zone.ZonePassInfo
import app.pass.TicketType

internal class PassInfoSummary(context: Context, traveler: TravelerModel) :
    FareNetworkSummarizer<PassInfo>(context, traveler) {

    /**
     * The fare text and the pass summary are each dropped when null and joined with ", ", so the
     * result can be an empty string.
     */
    fun summarize(passes: List<PassInfo>): String {
        val halfFare = passes.containsHalfFarePass() || traveler.effectiveTravelCardType() == TicketType.HALBTAX
        return listOfNotNull(describeFare(halfFare), buildSummary(passes, true)).joinToString()
    }

    protected fun List<PassInfo>.containsHalfFarePass() = any { it is HalfFarePassInfo }
    /**
     * Casts without checking, so only items for which isZonesPass is true may be passed in; a null
     * zone list becomes an empty one.
     */
    override fun zoneIds(item: PassInfo): List<String> = (item as ZonePassInfo).zoneIds() ?: emptyList()

    override fun tariffLabel(item: PassInfo): String? = when (item) {
        is ZonePassInfo -> item.tariffName()
        is TariffPassInfo -> item.tariffName()
        else -> null
    }

    override fun isTariffPass(item: PassInfo): Boolean = item is TariffPassInfo

    override fun isZonesPass(item: PassInfo): Boolean = item is ZonePassInfo
}
