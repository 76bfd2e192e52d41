/*
 * Turns a traveler's travel cards into ticket list rows. buildTravelCardItems is the only public
 * entry point and adds rows in a fixed order: the CalsaRa section, then the manual section with
 * its add button. The CalsaRa section appears only when the account store reports hasCkmOrIal. The
 * manual section is skipped when a GA card in the CalsaRa section is valid at the current moment.
 * The three private create functions build one row each and get the title and subline from
 * buildCardTexts, which joins scope-specific text with at most one validity date line.
 */
package app.traveler

import android.content.Context
import app.dates.DateFormats
import app.common.types.DatePattern.PATTERN_DAY_MONTH_YEAR
import app.common.types.DatePattern.PATTERN_REST_YEAR_MONTH_DAY
import app.pass.TicketScope
import app.pass.TicketScope.FARE_NETWORK
import app.pass.TicketScope.GENERIC
import app.pass.TicketScope.GLOBAL
import app.pass.TicketType as TravelCardType
import app.pass.TicketType.GA_FIRST
import app.pass.TicketType.GA_SECOND
import app.pass.TicketType.HALBTAX
import app.pass.TicketType.NONE
import app.preferences.UserAccountStore
import app.ui.helpers.isNotNullOrEmpty
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.model.traveler.FareNetworkTravelCardModel
import ch.sbb.mobile.android.vnext.common.model.traveler.CalsaRaTravelCardModel
import ch.sbb.mobile.android.vnext.common.model.traveler.TravelClass.FIRST
import ch.sbb.mobile.android.vnext.common.model.traveler.TravelClass.SECOND
import ch.sbb.mobile.android.vnext.common.model.traveler.TravelerModel
import ticket.AbstractTicketItem
import ticket.TicketAboManualFareNetworkItem
import ticket.TicketAboManualGlobalItem
import ticket.TicketAboCalsaRaItem
import ticket.TicketAddAboButtonItem
import ticket.TicketEmptyItem
import ticket.TicketHeaderItem
import ticket.TicketListItem
import java.time.LocalDate
import java.time.LocalDateTime

/**
 * Builds the ticket list rows for a traveler: CalsaRa travel cards, then manual cards unless a
 * GA on the CalsaRa is valid now.
 */
object TravelCardItemFactory {

    /**
     * Passes FARE_NETWORK scope and no dates, so these rows never get a validity line. The row key
     * is the hash of the card id, falling back to the card's own hash. Callers must pass a card
     * with a non-null id; buildTravelCardItems filters out the others first.
     */
    private fun createFareNetworkCard(fareNetworkTravelCard: FareNetworkTravelCardModel, context: Context): AbstractTicketItem {
        val (cardName, cardSubline) = buildCardTexts(
                context, fareNetworkTravelCard.displayName, FARE_NETWORK, null, fareNetworkTravelCard, null, null, null
        )
        return TicketAboManualFareNetworkItem(cardName, cardSubline, fareNetworkTravelCard.id?.hashCode()
                ?: fareNetworkTravelCard.hashCode(), fareNetworkTravelCard.id!!)
    }

    /**
     * Passes an empty name, so buildCardTexts supplies the localized GA or Halbtax label. For NONE
     * the title would be empty, which is why the caller never passes NONE.
     */
    private fun createGlobalCard(travelCardType: TravelCardType, context: Context): AbstractTicketItem {
        val (cardName, cardSubline) = buildCardTexts(
                context, "", GLOBAL, travelCardType, null, null, null, null)
        return TicketAboManualGlobalItem(cardName, cardSubline)
    }

    /**
     * Forwards every field of the card, including validFrom and validUntil, so only CalsaRa rows
     * can carry a "valid from" or "valid until" line.
     */
    private fun createCalsaRaCard(travelCard: CalsaRaTravelCardModel, context: Context): AbstractTicketItem {
        val (cardName, cardSubline) = travelCard.run {
            buildCardTexts(
                    context, name, type, travelCardType, fareNetworkTravelCard, validFrom, validUntil, subline
            )
        }

        return TicketAboCalsaRaItem(cardName, cardSubline, travelCard.id?.hashCode()
                ?: travelCard.hashCode())
    }

    /**
     * Returns a new list on each call. With a null traveler the list is empty, without even a
     * header or an add button.
     */
    fun buildTravelCardItems(
            context: Context,
            traveler: TravelerModel?,
            accountPreferences: UserAccountStore
    ): List<TicketListItem> {
        return mutableListOf<TicketListItem>().apply {

            if (traveler == null) {
                return@apply
            }

            // Stays false when hasCkmOrIal is false, so accounts without CalsaRa always see the
            // manual section.
            var hasActiveGlobalItem = false


            if (accountPreferences.hasCkmOrIal()) {
                val ticketCards = traveler.calsaRaTravelCards

                // Insert section title
                add(
                    TicketHeaderItem(R.string.ticketsAndAbos_calsara_abos_section_title)
                )

                if (ticketCards.isEmpty()) {
                    add(
                        TicketEmptyItem(R.string.ticketsAndAbos_no_calsara_abos)
                    )
                } else {
                    ticketCards.forEach {
                        add(createCalsaRaCard(it, context))
                    }
                }

                // Takes one timestamp so that both bounds passed to isValidForTrip are the same
                // instant. Only GA_FIRST and GA_SECOND count here: a valid HALBTAX card does not
                // hide the manual section.
                val now = LocalDateTime.now()
                hasActiveGlobalItem = ticketCards.any {
                    ((it.travelCardType == GA_SECOND) || (it.travelCardType == GA_FIRST)) &&
                            it.isValidForTrip(now, now)
                }
            }

            // If a valid GA is on the CalsaRa, the manual travel cards are not listed
            if (!hasActiveGlobalItem) {

                // Insert section title
                add(
                    TicketHeaderItem(R.string.ticketsAndAbos_manual_abos_section_title)
                )

                if (traveler.travelCardType != NONE) {
                    // The traveler has a global travel card selected.
                    add(createGlobalCard(traveler.travelCardType, context))
                }

                // Skips cards without an id, because createFareNetworkCard needs a non-null id.
                traveler.fareNetworkTravelCards
                    .filter { it.id != null }
                    .forEach { add(createFareNetworkCard(it, context)) }

                // Insert the add button
                add(TicketAddAboButtonItem())
            }

        }
    }

    /**
     * Returns a pair of title and subline. Example: a FARE_NETWORK card with no subline, SECOND
     * class and allZones set gives "<second class label>, <all zones label>". If it also had a
     * validFrom after today, a newline and "<valid from label> <date>" would follow.
     */
    private fun buildCardTexts(
            context: Context,
            cardName: String,
            type: TicketScope,
            travelCardType: TravelCardType?,
            fareNetworkTravelCard: FareNetworkTravelCardModel?,
            validFrom: String?,
            validUntil: String?,
            subline: String?
    ): Pair<String, String> {

        var textCardName = cardName
        val textSubline = StringBuilder()

        when (type) {
            GLOBAL -> {
                // The built-in label is used only when the given name is empty; a non-empty name
                // always wins.
                textCardName = when (travelCardType) {
                    GA_FIRST -> textCardName.ifEmpty { context.getString(R.string.label_myabos_ga_1st) }
                    GA_SECOND -> textCardName.ifEmpty { context.getString(R.string.label_myabos_ga_2nd) }
                    HALBTAX -> textCardName.ifEmpty { context.getString(R.string.label_myabos_halbtax) }
                    TravelCardType.NONE -> ""
                    null -> ""
                }

                if (subline.isNotNullOrEmpty()) textSubline.append(subline)
            }
            FARE_NETWORK -> {

                // An explicit subline replaces the travel class label instead of being added to
                // it.
                if (subline.isNotNullOrEmpty()) {
                    textSubline.append(subline)
                } else {
                    val firstClass = when (fareNetworkTravelCard?.travelClass) {
                        SECOND -> context.getString(R.string.label_secondclass)
                        FIRST -> context.getString(R.string.label_firstclass)
                        else -> null
                    }
                    firstClass?.let { textSubline.append(it) }
                }

                // The ", " separator is added only when class or subline text comes before it, so
                // a card with no class shows just the zones.
                if (fareNetworkTravelCard?.allZones == true) {
                    if (textSubline.isNotEmpty()) textSubline.append(", ")
                    textSubline.append(context.getString(R.string.fare_network_travelcard_all_zones))
                } else {
                    val zonesDescription = fareNetworkTravelCard?.zonesDescription(context)
                    if (zonesDescription.isNotNullOrEmpty()) {
                        if (textSubline.isNotEmpty()) textSubline.append(", ")
                        textSubline.append(zonesDescription)
                    }
                }
            }
            GENERIC -> {
                if (subline.isNotNullOrEmpty()) {
                    textSubline.append(subline)
                }
            }
        }

        // Only one date line is ever added. A validFrom strictly after today wins; if validFrom is
        // today, in the past or missing, validUntil is shown instead. Both dates are parsed with
        // PATTERN_REST_YEAR_MONTH_DAY and displayed with PATTERN_DAY_MONTH_YEAR.
        var isValidFrom = false

        if (validFrom?.isNotEmpty() == true) {
            val validFromDate = DateFormats.parseDate(validFrom, PATTERN_REST_YEAR_MONTH_DAY)
            if (validFromDate.isAfter(LocalDate.now())) {
                isValidFrom = true
                val dateFrom = DateFormats.formatDate(validFromDate, PATTERN_DAY_MONTH_YEAR)
                // The date goes on its own line only when scope text already exists; otherwise it
                // becomes the whole subline.
                if (textSubline.isNotEmpty()) textSubline.append('\n')
                textSubline.append(context.getString(R.string.label_myabos_valid_from))
                textSubline.append(" ")
                textSubline.append(dateFrom)
            }
        }

        if (!isValidFrom && validUntil?.isNotEmpty() == true) {
            val dateTo = DateFormats.formatDate(DateFormats.parseDate(validUntil, PATTERN_REST_YEAR_MONTH_DAY), PATTERN_DAY_MONTH_YEAR)
            if (textSubline.isNotEmpty()) textSubline.append('\n')
            textSubline.append(context.getString(R.string.label_myabos_valid_until))
            textSubline.append(" ")
            textSubline.append(dateTo)
        }

        return Pair(textCardName, textSubline.toString())
    }

}
