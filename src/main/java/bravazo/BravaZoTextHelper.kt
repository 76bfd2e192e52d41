/*
 * Builds two texts from a traveler's travel cards, using the same model filter with opposite
 * modes. One is a summary of the cards in the supported mode, formatted together with the card
 * currently in effect. The other is a sentence that names the cards in the unsupported mode.
 */
package bravazo

import android.content.Context
import ch.sbb.mobile.android.vnext.common.model.traveler.TravelerModel
import ch.sbb.mobile.android.vnext.featureeasyride.R
import app.connection.mapper.TravelCardFormatter

object BravaZoTextHelper {

    fun getSupportedSummary(travelerModel: TravelerModel, context: Context): String {
        val selectedCard = travelerModel.effectiveTravelCardType()
        val supportedCards = travelerModel.filterFareNetworkTravelCards(filterMode = TravelerModel.FilterMode.BRAVAZO_SUPPORTED)
        return TravelCardFormatter.format(context, supportedCards, selectedCard, true)
    }

    fun getUnsupportedTravelCardsText(travelerModel: TravelerModel, context: Context): String? {
        val result = StringBuilder()
        travelerModel.filterFareNetworkTravelCards(filterMode = TravelerModel.FilterMode.BRAVAZO_UNSUPPORTED).forEach { card ->
            if (result.isNotEmpty()) {
                result.append(", ")
            }
            result.append(card.displayName)
        }
        // Returns null rather than an empty sentence when no card falls into the unsupported mode.
        // For example, cards named A and B fill the string resource with "A, B".
        return if (result.isNotEmpty()) {
            context.getString(R.string.bravazo_non_used_travelcards, result.toString())
        } else {
            null
        }
    }
}
