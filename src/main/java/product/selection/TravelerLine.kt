/*
 * Holds one traveler's row in a product offer and builds its label from the traveler's name and
 * fare type.
 */
package product.selection

import android.content.Context
import ch.sbb.mobile.android.vnext.common.R
import ch.sbb.mobile.android.vnext.common.model.traveler.TravelerModel

data class TravelerLine(val price: String?, val halfPrice: Boolean, val traveler: TravelerModel?,
        val validOffer: Boolean) {

    fun buildLabel(context: Context): String {
        val suffix = if (validOffer) {
            // Only valid offers get a fare suffix, half or full price, led by a space.
            if (halfPrice) " " + context.getString(R.string.label_halfprice) else " " + context.getString(R.string.label_fullprice)
        } else ""
        // With no traveler, the generic first-traveler string replaces the name, keeping the same
        // suffix.
        return if (traveler == null) context.getString(R.string.ticket_options_traveler_1) + suffix
        else "${traveler.firstName} ${traveler.familyName}$suffix"
    }
}
