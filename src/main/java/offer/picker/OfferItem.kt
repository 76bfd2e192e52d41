/*
 * Pairs one offer with its selection flag and derives a list id from the offer's main line hash.
 */
package offer.picker

import ch.sbb.mobile.android.vnext.common.model.ticketing.ChooseOffer

class OfferItem(val offer: ChooseOffer, val selected: Boolean) {
    fun stableId() = offer.mainLine.hashCode().toLong()
}
