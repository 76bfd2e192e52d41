/*
 * Holds a tracker record whose SerializedName fields map to JSON keys, plus transient lifecycle
 * timestamps that are set only through setters. fromRest builds an instance from a
 * TrackerDataRest, and later setters record checkout, closing and closure. getState derives the
 * lifecycle state from whichever timestamps are positive, and the interval and strategy getters
 * read the matching client option or fall back to a default. Equality is decided by comparing hash
 * codes.
 */
package tracking.data

import com.zalririx.sdk.api.domains.Duration
import com.zalririx.sdk.api.domains.Instant
import com.zalririx.sdk.api.domains.Station
import com.zalririx.sdk.api.services.tracking.JourneyTracking
import com.zalririx.sdk.api.services.tracking.domain.CommunityId
import com.zalririx.sdk.api.services.tracking.domain.Ticket
import com.zalririx.sdk.api.services.tracking.domain.TrackerId
import com.zalririx.sdk.api.services.tracking.domain.TrackerState
import com.zalririx.sdk.internal.adapters.https.model.TrackerDataRest
import com.zalririx.sdk.internal.domains.trackerclientoptions.AdvancedAnalyticsDisabledTrackerClientOption
import com.zalririx.sdk.internal.domains.trackerclientoptions.CheckoutWarningIntervalClientOption
import com.zalririx.sdk.internal.domains.trackerclientoptions.HeartbeatIntervalClientOption
import com.zalririx.sdk.internal.domains.trackerclientoptions.RawMotionTrackerClientOption
import com.zalririx.sdk.internal.domains.trackerclientoptions.TrackerClientOption
import com.zalririx.sdk.internal.domains.trackerclientoptions.TrackerCloseStrategy
import com.zalririx.sdk.internal.domains.trackerclientoptions.TrackerCloseStrategyClientOption
import com.zalririx.sdk.internal.domains.trackerclientoptions.WifiScanIntervalClientOption
import com.google.gson.annotations.SerializedName
import motion.CheckoutWarningMonitor
import java.util.EnumSet

open class TrackerData {
    /**
     * Gson skips transient fields, so this set of every CheckingOutReason is never serialized; it
     * is the same for every instance and is returned as is by getCheckingOutReasons.
     */
    @Transient
    private val allCheckingOutReasons = EnumSet.allOf(JourneyTracking.CheckingOutReason::class.java)

    /**
     * Declared val, so within this class it is assigned only by the two constructors.
     */
    @SerializedName("communityId")
    private val communityId: CommunityId?

    @SerializedName("id")
    private var trackerId: TrackerId? = null

    @SerializedName("checkedInAt")
    private var checkedInAt: Instant? = null

    @SerializedName("checkInStationId")
    private var checkInStationId: String? = null

    @SerializedName("checkedOutAt")
    private var checkedOutAt: Instant? = null

    @SerializedName("checkInStationName")
    private var checkInStationName: String? = null

    @SerializedName("tickets")
    private var tickets: List<Ticket?>? = null

    /**
     * May contain null entries; getClientOptions filters them out before any option lookup.
     */
    @SerializedName("clientOptions")
    private var clientOptions: Set<TrackerClientOption?>? = null

    @SerializedName("startStation")
    private var startStation: Station? = null

    @SerializedName("owned")
    private var owned: Boolean? = null

    @Transient
    private var checkingInAt: Instant? = null

    /**
     * closingAt and closedAt are transient, so they are absent from JSON and stay null until their
     * setters run, yet they outrank the other timestamps in getState.
     */
    @Transient
    private var closingAt: Instant? = null

    @Transient
    private var closedAt: Instant? = null

    @SerializedName("externalData")
    private var externalData: Map<String, String>? = null

    /**
     * Leaves every field null, which is the form Gson uses when it creates an instance through a
     * no-argument constructor.
     */
    @Suppress("unused")
    constructor() {
        this.communityId = null
    }

    @Suppress("unused")
    constructor(
        id: String?,
        communityId: CommunityId?,
        checkedInAt: Instant?,
        checkInStationId: String?
    ) {
        this.trackerId = TrackerId.create(id)
        this.communityId = communityId
        this.checkedInAt = checkedInAt
        this.checkInStationId = checkInStationId
    }

    fun getCheckedInAt(): Instant? {
        return checkedInAt
    }

    fun getCheckedOutAt(): Instant? {
        return checkedOutAt
    }

    fun setCheckedOutAt(checkedOutAt: Instant?) {
        this.checkedOutAt = checkedOutAt
    }

    fun setOwned(owned: Boolean?) {
        this.owned = owned
    }

    fun setCheckInStationName(checkInStationName: String?) {
        this.checkInStationName = checkInStationName
    }

    fun setClientOptions(clientOptions: Set<TrackerClientOption>?) {
        this.clientOptions = clientOptions
    }

    fun setClosedAt(closedAt: Instant?) {
        this.closedAt = closedAt
    }

    fun setClosingAt(closingAt: Instant?) {
        this.closingAt = closingAt
    }

    fun getCommunityId(): CommunityId? {
        return communityId
    }

    fun getExternalData(): Map<String, String>? {
        return externalData
    }

    fun setExternalData(externalData: Map<String, String>?) {
        this.externalData = externalData
    }

    fun getTickets(): List<Ticket?>? {
        return tickets
    }

    fun getId(): TrackerId? {
        return trackerId
    }

    var beaconScanning: BeaconScanning?
        get() = null
        set(value) {}

    fun getClosingAt(): Instant? {
        return closingAt
    }

    fun hasAdvancedAnalyticsDisabled(): Boolean {
        val advancedAnalyticsDisabledClientOption =
            getClientOptions()?.filterIsInstance(AdvancedAnalyticsDisabledTrackerClientOption::class.java)
                ?.firstOrNull()

        return advancedAnalyticsDisabledClientOption == null
    }

    /**
     * True only when at least one RawMotionTrackerClientOption is present; null or empty options
     * give false.
     */
    fun hasRawMotionTracking(): Boolean {
        val rawMotionClientOption = getClientOptions()?.filterIsInstance(RawMotionTrackerClientOption::class.java)
            ?.firstOrNull()
        return rawMotionClientOption != null
    }

    // Two instances of the same class are equal when their hash codes match
    override fun equals(other: Any?): Boolean {
        // The runtime classes must match exactly, so a subclass instance never equals a plain
        // TrackerData.
        return if (this === other) {
            true
        } else if (javaClass != other?.javaClass) {
            false
        } else {
            hashCode() == other.hashCode()
        }
    }

    /**
     * Folds every field in a fixed order with multiplier 31, with null contributing 0, and equals
     * depends on this result.
     */
    override fun hashCode(): Int {
        var result = allCheckingOutReasons.hashCode()
        result = 31 * result + (communityId?.hashCode() ?: 0)
        result = 31 * result + (trackerId?.hashCode() ?: 0)
        result = 31 * result + (checkedInAt?.hashCode() ?: 0)
        result = 31 * result + (checkedOutAt?.hashCode() ?: 0)
        result = 31 * result + (checkInStationId?.hashCode() ?: 0)
        result = 31 * result + (checkInStationName?.hashCode() ?: 0)
        result = 31 * result + (tickets?.hashCode() ?: 0)
        result = 31 * result + (clientOptions?.hashCode() ?: 0)
        result = 31 * result + (beaconScanning?.hashCode() ?: 0)
        result = 31 * result + (startStation?.hashCode() ?: 0)
        result = 31 * result + (owned?.hashCode() ?: 0)
        result = 31 * result + (checkingInAt?.hashCode() ?: 0)
        result = 31 * result + (closingAt?.hashCode() ?: 0)
        result = 31 * result + (closedAt?.hashCode() ?: 0)
        result = 31 * result + (externalData?.hashCode() ?: 0)
        return result
    }

    /**
     * Uses the first CheckoutWarningIntervalClientOption found, and falls back to the monitor's
     * default when options are null or none match.
     */
    fun getCheckoutWarningInterval(): Duration {
        val warningOption = getClientOptions()?.filterIsInstance(CheckoutWarningIntervalClientOption::class.java)
            ?.firstOrNull()

        return warningOption?.getCheckoutWarningInterval() ?: CheckoutWarningMonitor.DEFAULT_CHECKOUT_WARNING_INTERVAL
    }

    /**
     * Same lookup as above for the heartbeat option, with the option class's default interval as
     * the fallback.
     */
    fun getHeartbeatInterval(): Duration {
        val warningOption = getClientOptions()?.filterIsInstance(HeartbeatIntervalClientOption::class.java)
            ?.firstOrNull()

        return warningOption?.heartbeatInterval ?: HeartbeatIntervalClientOption.defaultInterval
    }

    fun getState(): TrackerState {
        String.format(
            "**** TrackerData: closedAt=%s closingAt=%s checkedOutAt=%s checkedInAt=%s",
            closedAt,
            closingAt,
            checkedOutAt,
            checkedInAt
        )
        // Elvis binds tighter than the comparison, so a null timestamp becomes -1 and fails the
        // test, and only positive epoch milliseconds count. The checks run closed, closing,
        // checkout in that order, so closingAt=1000 with checkedOutAt also set still yields
        // CLOSING.
        if (closedAt?.toEpochMilli() ?: -1L > 0) {
            return TrackerState.CLOSED
        }
        if (closingAt?.toEpochMilli() ?: -1L > 0) {
            return TrackerState.CLOSING
        }
        if (checkedOutAt?.toEpochMilli() ?: -1L > 0) {
            return TrackerState.CHECKOUT
        }
        // With no later timestamp, a positive check-in time means TRACKING, and anything else
        // means CHECK_IN.
        return if (checkedInAt?.toEpochMilli() ?: -1L > 0) TrackerState.TRACKING else TrackerState.CHECK_IN
    }

    fun getCheckInStationName(): String? {
        return checkInStationName
    }

    /**
     * The first close-strategy option wins, otherwise TrackerCloseStrategy.default applies.
     */
    fun getCloseStrategy(): TrackerCloseStrategy {
        val selection = getClientOptions()?.filterIsInstance(TrackerCloseStrategyClientOption::class.java)
            ?.firstOrNull()

        return selection?.strategy ?: TrackerCloseStrategy.default
    }

    fun getWifiScanInterval(): Duration {
        val scanInterval = getClientOptions()?.filterIsInstance(WifiScanIntervalClientOption::class.java)
            ?.firstOrNull()?.scanInterval
        // The option's scanInterval is treated as milliseconds, and a missing option or null value
        // gives the class's default scan interval.
        return scanInterval?.let { Duration.ofMillis(it.toInt().toLong()) } ?: WifiScanIntervalClientOption.DEFAULT_SCAN_INTERVAL
    }

    /**
     * Builds a new set on each call without null entries; it returns null only when no options
     * were ever set.
     */
    fun getClientOptions(): Set<TrackerClientOption>? {
        return clientOptions?.filterNotNull()?.toSet()
    }

    /**
     * Returns the instance's own EnumSet, so a caller that modifies it changes what later calls
     * and hashCode see.
     */
    fun getCheckingOutReasons(): EnumSet<JourneyTracking.CheckingOutReason>? {
        return allCheckingOutReasons
    }

    companion object {
        /**
         * The constructor fills id, community, check-in time and station, and the other fields are
         * copied afterward. closingAt and closedAt stay null, so a fresh instance reports at most
         * CHECKOUT.
         */
        fun fromRest(rest: TrackerDataRest): TrackerData {
            val trackerData =
                TrackerData(
                    rest.id,
                    rest.communityId,
                    rest.checkedInAt,
                    rest.checkInStationId
                )
            trackerData.checkedOutAt = rest.checkedOutAt
            trackerData.checkInStationName = rest.checkInStationName
            trackerData.tickets = rest.tickets
            trackerData.clientOptions = rest.clientOptions
            trackerData.beaconScanning = rest.beaconScanning?.let {
                null
            }
            trackerData.owned = rest.owned
            trackerData.externalData = rest.externalData
            return trackerData
        }
    }
}
