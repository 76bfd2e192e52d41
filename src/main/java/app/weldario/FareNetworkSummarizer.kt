/*
 * Builds one comma-separated text line that describes fare network passes, for subclasses that
 * know a concrete pass type. A subclass classifies each item through four abstract hooks.
 * buildSummary turns each item into a "label: zones" entry, optionally merges in the traveler's
 * CalsaRa travelcards, and sorts the result. describeFare is a separate helper that picks a
 * localized fare string. The only shared state is the context used for strings and the traveler.
 */
package app.weldario

import android.content.Context
import ch.sbb.mobile.android.vnext.common.model.traveler.TravelerModel
import ch.sbb.mobile.android.vnext.featureeasyride.R

/**
 * The context is used only to resolve string resources; the traveler is read only when CalsaRa
 * subscriptions are requested.
 */
abstract class FareNetworkSummarizer<T>(
    private val context: Context,
    protected val traveler: TravelerModel
) {
    /**
     * Subclasses decide per item type whether it counts as a zone pass, a tariff pass, or neither.
     */
    protected abstract fun isZonesPass(item: T): Boolean
    /**
     * Consulted only when isZonesPass is false, so an item that matches both is treated as a zone
     * pass.
     */
    protected abstract fun isTariffPass(item: T): Boolean
    protected abstract fun tariffLabel(item: T): String?
    protected abstract fun zoneIds(item: T): List<String>

    /**
     * Picks the localized half-fare or full-price label.
     */
    protected fun describeFare(isHalfFare: Boolean): String {
        // Depends only on the flag; neither the traveler nor any pass is consulted here.
        return if (isHalfFare) {
            context.getString(R.string.easy_ride_user_info_half_fare)
        } else {
            context.getString(R.string.easy_ride_user_info_full_price)
        }
    }

    /**
     * Returns null when neither the passes nor the traveler's CalsaRa subscriptions yield any
     * entry.
     */
    protected fun buildSummary(
        passes: List<T>,
        withCalsaRaAbosFromTraveler: Boolean
    ): String? {
        // Each entry reads like "Label: 110/121", with zones sorted; tariff passes show the
        // all-zones text instead; other passes are dropped.
        val passesSummary = passes.mapNotNull {
            // The zone IDs are sorted as strings, so ["9", "10"] comes out as "10/9", not "9/10".
            if (isZonesPass(it)) {
                "${tariffLabel(it)}: ${zoneIds(it).sorted().joinToString(separator = "/")}"
            } else if (isTariffPass(it)) {
                "${tariffLabel(it)}: ${context.getString(R.string.fare_network_travelcard_all_zones)}"
            } else {
                // mapNotNull drops this item, so a list with no zone or tariff passes contributes
                // nothing to the summary.
                null
            }
        }.toSet()

        // When enabled, adds only the traveler's CalsaRa fare network travelcards supported by
        // this feature.
        val calsaRaAbosSummary = if (withCalsaRaAbosFromTraveler) {
            // The CalsaRa entries and the pass entries are joined, sorted and separated as one
            // group, so for example "B: 1/2" plus "A: all zones" gives "A: all zones, B: 1/2".
            traveler.filterFareNetworkTravelCards(
                filterMode = TravelerModel.FilterMode.BRAVAZO_SUPPORTED_ONLY_CALSARA
            ).map { calsaRa ->
                "${calsaRa.displayName}: ${
                    if (calsaRa.allZones) {
                        context.getString(R.string.fare_network_travelcard_all_zones)
                    } else {
                        calsaRa.zones?.sorted()?.joinToString("/")
                    }
                }"
            }.toSet()
        } else {
            // Sets remove duplicate lines before both sources are merged.
            emptySet()
        }

        // Sorting gives a stable, alphabetical order independent of pass order; joinToString uses
        // ", " between entries.
        return (passesSummary + calsaRaAbosSummary).sorted().joinToString().ifEmpty { null }
    }

}
