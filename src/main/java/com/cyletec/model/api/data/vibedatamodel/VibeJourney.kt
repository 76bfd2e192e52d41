/*
 * Holds a journey between two POIs that Gson fills from JSON, and derives times, zones, legs and
 * countdowns from it. Actual timestamps take the place of planned ones when present, and display
 * zones fall back to the device default zone. setBasis must be called before getBasis, because the
 * basis is lateinit. guidanceLegs trims walking legs from the middle of the journey. The minute
 * countdowns read the current date from DeviceStateProvider, or the system clock when there is
 * none.
 */
package com.cyletec.model.api.data.vibedatamodel

import com.cyletec.core.DeviceStateProvider
import com.cyletec.common.time.DateTimeUtils
import com.cyletec.model.domain.Basis
import com.cyletec.model.domain.Confidence
import com.cyletec.model.domain.Fact
import com.google.gson.annotations.SerializedName
import java.util.Date
import java.util.TimeZone

/**
 * Describes a journey between two POIs
 */
data class VibeJourney(
    @SerializedName(value = "id") val id: String,
    @SerializedName(value = "departurePoi") val departurePoi: VibePoi,
    @SerializedName(value = "departureTimestampPlanned") val departureTimestampPlanned: Long,
    @SerializedName(value = "departureTimestampActual") val departureTimestampActual: Long?,
    @SerializedName(value = "departureTimezone") val departureTimezone: String?,
    @SerializedName(value = "arrivalPoi") val arrivalPoi: VibePoi,
    @SerializedName(value = "arrivalTimestampPlanned") val arrivalTimestampPlanned: Long,
    @SerializedName(value = "arrivalTimestampActual") val arrivalTimestampActual: Long?,
    @SerializedName(value = "arrivalTimezone") val arrivalTimezone: String?,
    @SerializedName(value = "legs") val legs: List<VibeLeg>,
    @SerializedName(value = "attributes") val attributes: Map<String, String>?,
    @SerializedName(value = "confidence") val confidence: Confidence = Confidence.UNKNOWN,
    @SerializedName(value = "frequency") val frequency: Int?
) : Fact {
    /**
     * Reading this through getBasis before setBasis has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var basis: Basis
    override fun getBasis(): Basis = basis
    override fun setBasis(basis: Basis) {
        this.basis = basis
    }

    // The latest leg that departed at or before the given time
    fun activeLeg(time: Long = Date().time): VibeLeg? {
        // Scans from the last leg backward, so it finds the latest leg only if legs are in
        // departure order. It returns null when legs is empty or no leg has departed by time.
        return legs.reversed().firstOrNull { it.departureDate.time <= time }
    }

    internal fun isBeforeJourney(now: Date): Boolean {
        // Uses the planned departure, so an actual departure time has no effect here.
        return departureDatePlanned > now
    }

    /**
     * TimeZone.getTimeZone returns GMT for an id it does not recognise, so a bad zone string does
     * not fail.
     */
    internal val departureDisplayTimeZone: TimeZone
        get() = TimeZone.getTimeZone(departureTimezone ?: TimeZone.getDefault().id)

    internal val arrivalDisplayTimeZone: TimeZone
        get() = TimeZone.getTimeZone(arrivalTimezone ?: TimeZone.getDefault().id)

    /**
     * The actual time wins when set. For example, planned 1000 and actual 1300 gives 1300.
     */
    val departureTimestamp: Long get() = departureTimestampActual ?: departureTimestampPlanned

    val departureDate: Date get() = Date().apply { time = departureTimestamp }

    val departureDatePlanned: Date get() = Date(departureTimestampPlanned)

    val arrivalTimestamp: Long get() = arrivalTimestampActual ?: arrivalTimestampPlanned

    val arrivalDate: Date get() = Date().apply { time = arrivalTimestamp }

    val arrivalDatePlanned: Date get() = Date(arrivalTimestampPlanned)

    internal val arrivalDateFormatted: String
        get() = DateTimeUtils.formatDate(arrivalDate, arrivalDisplayTimeZone)

    internal val departureDateFormatted: String
        get() = DateTimeUtils.formatDate(departureDate, departureDisplayTimeZone)

    internal fun isLastLeg(i: Int): Boolean = i == legs.lastIndex

    val guidanceLegs: List<VibeLeg>
        get() {
            val firstLeg = legs.firstOrNull()
            val lastLeg = legs.lastOrNull()

            // With two or fewer legs the full journey is shown
            if (legs.size <= 2 || firstLeg == null || lastLeg == null) {
                return legs
            }

            // Keep the first and last legs and drop walking legs in between
            val middleLegs = legs.slice(1 until legs.lastIndex)
                .filter { it.transitMode != VibeTransitMode.WALKING }

            return listOf(firstLeg) + middleLegs + listOf(lastLeg)
        }

    internal val numberOfGuidanceLegs: Int
        get() = guidanceLegs.size

    internal val minutesUntilDeparture: Int?
        get() {
            val now = DeviceStateProvider.current().deviceState?.currentDate ?: Date()
            // Gives null only when now is strictly after departure. At the exact departure instant
            // it still computes minutes.
            return if (now.after(departureDate)) {
                null
            } else DateTimeUtils.minutesBetween(departureDate, now).toInt()
        }

    internal val minutesUntilArrival: Int?
        get() {
            val now = DeviceStateProvider.current().deviceState?.currentDate ?: Date()
            // Measured against the actual arrival when present, otherwise the planned one.
            return if (now.after(arrivalDate)) {
                null
            } else DateTimeUtils.minutesBetween(arrivalDate, now).toInt()
        }
}
