/*
 * Builds one comma-separated summary of a traveler's travel cards. It starts with a label picked
 * from the TicketType, using one of two string sets depending on forBravaZo. Each fare network
 * card follows as "displayName: zones summary", sorted by display name. format picks the label and
 * has the private joiner build the card part. It then merges the two and drops whichever side is
 * empty, so no stray comma appears.
 */
package app.connection.mapper

import android.content.Context
import app.pass.TicketType
import ch.sbb.mobile.android.vnext.common.R
import ch.sbb.mobile.android.vnext.common.model.traveler.FareNetworkTravelCardModel

object TravelCardFormatter {
    fun format(
        context: Context,
        fareNetworkTravelCards: Set<FareNetworkTravelCardModel>,
        travelCardType: TicketType,
        forBravaZo: Boolean
    ): String {
        // BravaZo uses its own label set, so NONE yields a full-price label there instead of an
        // empty or "no abonnement" text.
        val travelCardText = if (!forBravaZo) when (travelCardType) {
            // An empty label lets the fare network cards stand alone, and the "no abonnement" text
            // appears only when the traveler has neither a card type nor any fare network card.
            TicketType.NONE -> if (fareNetworkTravelCards.isEmpty()) context.getString(R.string.profile_traveler_no_abonnement) else ""
            TicketType.HALBTAX -> context.getString(R.string.accessibility_label_half_fare)
            TicketType.GA_FIRST -> context.getString(R.string.label_ga_first)
            TicketType.GA_SECOND -> context.getString(R.string.label_ga_second)
        } else when (travelCardType) {
            TicketType.NONE -> context.getString(R.string.easy_ride_user_info_full_price)
            TicketType.HALBTAX -> context.getString(R.string.easy_ride_user_info_half_fare)
            TicketType.GA_FIRST -> context.getString(R.string.label_myabos_ga_1st)
            TicketType.GA_SECOND -> context.getString(R.string.label_myabos_ga_2nd)
        }
        if (fareNetworkTravelCards.isEmpty()) {
            return travelCardText
        }
        // Sorting by displayName makes the output independent of the Set's iteration order; cards
        // named B and A come out as "A: …, B: …".
        val formattedCards = formattedFareNetworkTravelCards(
            fareNetworkTravelCards.sortedWith { t1, t2 -> compareValues(t1.displayName, t2.displayName) }, context
        )
        return when {
            // With HALBTAX and one card this gives "<half fare label>, <card>: <zones>"; with NONE
            // outside BravaZo the label is empty, so only the cards remain.
            formattedCards.isNotEmpty() && travelCardText.isNotEmpty() -> "$travelCardText, $formattedCards"
            formattedCards.isNotEmpty() -> formattedCards
            else -> travelCardText
        }
    }

    private fun formattedFareNetworkTravelCards(fareNetworkTravelCards: List<FareNetworkTravelCardModel>, context: Context): String {
        return fareNetworkTravelCards.joinToString(", ") { "${it.displayName}: ${it.zonesSummary(context)}" }
    }
}
