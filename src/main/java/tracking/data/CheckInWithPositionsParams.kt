package tracking.data

import com.zalririx.sdk.api.domains.Station
import com.zalririx.sdk.api.domains.user.TicketSettings
import com.zalririx.sdk.api.services.tracking.domain.CommunityId
import com.zalririx.sdk.internal.domains.AbstractCheckInStationSource
import com.zalririx.sdk.internal.domains.events.PositionEvent

/**
 * A check-in request together with the positions seen before it and the station the check-in
 * was made at.
 */
data class CheckInWithPositionsParams(
    val communityId: CommunityId,
    val selectedStartStation: Station,
    val nearestStartStation: Station,
    val ticketSettings: TicketSettings,
    val positionEvents: List<PositionEvent>,
    val checkInStationSource: AbstractCheckInStationSource?,
    val beOutEnabled: Boolean,
    val externalData: Map<String, String>?,
)
