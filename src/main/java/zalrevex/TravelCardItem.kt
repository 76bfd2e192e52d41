package zalrevex

import ch.sbb.mobile.android.vnext.common.model.traveler.MideTixTravelCardModel

/** One fare-network travel card row of the traveler form. */
data class TravelCardItem(val model: MideTixTravelCardModel)
