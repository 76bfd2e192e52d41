package com.zalririx.sdk.api.services.tracking.domain

import com.zalririx.sdk.api.domains.Station
import com.zalririx.sdk.api.domains.user.TicketSettings

/**
 * Input parameters for a check-in.
 *
 * It allows to specify some additional not-required information.
 */
class CheckInParams(
    /**
     * Community ID that the user has selected.
     *
     * It allows to know what community has been selected within multi-community.
     */
    val communityId: CommunityId,

    /** The start station set by the user. */
    val selectedStartStation: Station,

    /** Information about fare calculation. */
    val ticketSettings: TicketSettings,

    /**
     * Indicates whether data for the "be-out" feature should be collected.
     * Default value is `false`.
     */
    val beOutEnabled: Boolean,

    /**
     * Additional external data attached to the check-in.
     * Default value is `null`.
     */
    val externalData: Map<String, String>?
) {

    /**
     * Without beOutEnabled or externalData, be-out collection is off and no external data is
     * attached.
     */
    constructor(
        communityId: CommunityId,
        selectedStartStation: Station,
        ticketSettings: TicketSettings
    ) : this(communityId, selectedStartStation, ticketSettings, false)

    /**
     * Leaves externalData null, so nothing external is attached to the check-in.
     */
    constructor(
        communityId: CommunityId,
        selectedStartStation: Station,
        ticketSettings: TicketSettings,
        beOutEnabled: Boolean
    ) : this(communityId, selectedStartStation, ticketSettings, beOutEnabled, null)

    /**
     * Keeps be-out collection off; the map type is non-null here, so an empty map is passed
     * through rather than becoming null.
     */
    constructor(
        communityId: CommunityId,
        selectedStartStation: Station,
        ticketSettings: TicketSettings,
        externalData: Map<String, String>
    ) : this(communityId, selectedStartStation, ticketSettings, false, externalData)

}
