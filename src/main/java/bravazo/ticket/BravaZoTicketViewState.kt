/*
 * Holds the ticket screen's data: the logged-in traveler, plus a ticket and a check-in station
 * that may be null.
 */
package bravazo.ticket

import ch.sbb.mobile.android.vnext.common.model.traveler.TravelerModel
import com.zalririx.sdk.api.services.tracking.domain.Ticket

data class BravaZoTicketViewState(
	val checkedInUserDetails: TravelerModel,
	val ticket: Ticket?,
	val checkinStationName: String?,
)
