/*
 * Extends CheckInParams with the proposed start station, the recently collected position events
 * and the check-in station source. It keeps its own private copies of the base values and exposes
 * them through overrides. Equality and hashing compare all eight values, so two instances match
 * only when every value, including the order of positions, is the same.
 */
package tracking.data

import com.zalririx.sdk.api.domains.Station
import com.zalririx.sdk.api.domains.user.TicketSettings
import com.zalririx.sdk.api.services.tracking.domain.CheckInParams
import com.zalririx.sdk.api.services.tracking.domain.CommunityId
import com.zalririx.sdk.internal.domains.AbstractCheckInStationSource
import com.zalririx.sdk.internal.domains.events.PositionEvent
import java.util.LinkedList

class CheckInParamsWithPositions(
    private val communityId2: CommunityId,
    private val selectedStartStation2: Station,
    val proposedStartStation: Station,
    private val ticketSettings2: TicketSettings,
    val collectedRecentPositions: LinkedList<PositionEvent>,
    val checkInStationSource: AbstractCheckInStationSource,
    private val beOutEnabled2: Boolean,
    private val externalData2: Map<String, String>?,
) : CheckInParams(communityId2, selectedStartStation2, ticketSettings2, beOutEnabled2, externalData2) {

    /**
     * Each override reads the private constructor value, so these getters answer from this
     * subclass's own fields.
     */
    override val externalData: Map<String, String>? get() = externalData2

    override val communityId: CommunityId get() = communityId2

    override val selectedStartStation: Station get() = selectedStartStation2

    override val ticketSettings: TicketSettings get() = ticketSettings2

    override val beOutEnabled: Boolean get() = beOutEnabled2

    /**
     * The is-check lets subclass instances compare as well, and the field comparisons run in the
     * same order that hashCode combines them.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CheckInParamsWithPositions) return false

        if (communityId != other.communityId) return false
        if (selectedStartStation != other.selectedStartStation) return false
        if (proposedStartStation != other.proposedStartStation) return false
        if (ticketSettings != other.ticketSettings) return false
        // LinkedList equality compares elements pairwise in order, and since the list is mutable,
        // adding or removing positions after construction changes both equals and hashCode.
        if (collectedRecentPositions != other.collectedRecentPositions) return false
        if (checkInStationSource != other.checkInStationSource) return false
        if (beOutEnabled != other.beOutEnabled) return false
        if (externalData != other.externalData) return false

        return true
    }

    /**
     * Combines the same eight values with multiplier 31, so equal instances always hash equally;
     * the Boolean adds 1 or 0 and null external data adds 0.
     */
    override fun hashCode(): Int {
        var result = communityId.hashCode()
        result = 31 * result + selectedStartStation.hashCode()
        result = 31 * result + proposedStartStation.hashCode()
        result = 31 * result + ticketSettings.hashCode()
        result = 31 * result + collectedRecentPositions.hashCode()
        result = 31 * result + checkInStationSource.hashCode()
        result = 31 * result + (if (beOutEnabled) 1 else 0)
        result = 31 * result + (externalData?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "CheckInParamsWithPositions(" +
                "communityId=$communityId, " +
                "selectedStartStation=$selectedStartStation, " +
                "proposedStartStation=$proposedStartStation, " +
                "ticketSettings=$ticketSettings, " +
                "collectedRecentPositions=$collectedRecentPositions, " +
                "checkInStationSource=$checkInStationSource, " +
                "drateRioEnabled=$beOutEnabled, " +
                "externalData=$externalData" +
                ")"
    }
}
