/*
 * Immutable row model for the traveler list; its id is also the adapter's stable RecyclerView id.
 */
package app.travelers

import app.pass.TicketType
import ch.sbb.mobile.android.vnext.common.model.traveler.FareNetworkTravelCardModel

data class TravelerListItem(
    val id: Long,
    val name: String,
    val fareNetworkTravelCards: Set<FareNetworkTravelCardModel>,
    val travelCardType: TicketType
)
