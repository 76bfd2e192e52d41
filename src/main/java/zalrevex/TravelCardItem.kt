package zalrevex

import ch.sbb.mobile.android.vnext.common.model.traveler.FareNetworkTravelCardModel

/** One fare-network travel card row of the traveler form. */
data class TravelCardItem(val model: FareNetworkTravelCardModel)
