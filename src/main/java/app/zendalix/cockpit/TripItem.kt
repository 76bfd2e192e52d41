/*
 * Trip entry with display names, optional departure and arrival times and three state flags; its
 * id is appId, so trips with distinct appIds keep distinct ids.
 */
package app.zendalix.cockpit

import android.content.Context
import ch.sbb.mobile.android.vnext.R
import java.time.LocalDateTime

data class TripItem(
    val appId: String,
    val departureDisplayName: String,
    val destinationDisplayName: String,
    val departureDateTime: LocalDateTime?,
    val destinationDateTime: LocalDateTime?,
    val isTripActive: Boolean,
    val wasRecentlyActive: Boolean,
    val isOnBoardOfTrip: Boolean
) : TripCompanionItem {

    override val type = ItemType.TRIP
    override val itemId: String = appId

    /**
     * Fills the string resource with the departure name, then the destination name.
     */
    fun formatLabel(context: Context): String = context.getString(
        R.string.label_departure_destination,
        departureDisplayName,
        destinationDisplayName
    )
}
