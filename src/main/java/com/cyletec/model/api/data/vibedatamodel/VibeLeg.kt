/*
 * Models one trip leg between two POIs, with planned and optional actual times, per-end timezone
 * ids and optional transit details. Derived getters prefer the actual timestamp, turn it into a
 * Date, format it in that end's zone or the device default, and count minutes left against the
 * device state's current date.
 */
package com.cyletec.model.api.data.vibedatamodel

import com.cyletec.core.DeviceStateProvider
import com.cyletec.common.time.DateTimeUtils
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

data class VibeLeg(
    val id: String,
    val sourceName: String?,
    val sourceID: String?,
    val transitMode: VibeTransitMode,
    val departurePoi: VibePoi,
    val departureTimestampPlanned: Long,
    val departureTimestampActual: Long?,
    val departureTimezone: String?,
    val arrivalPoi: VibePoi,
    val arrivalTimestampPlanned: Long,
    val arrivalTimestampActual: Long?,
    val arrivalTimezone: String?,
    val distance: Int?,
    val polyline: String?,
    val transitDetails: VibeTransitDetails?,
    val attributes: Map<String, String>?,
) {

    fun getGtfsTripId(): String? {
        return attributes?.get(VibeDataModelAttribute.GTFS_TRIP_ID.stringValue)
    }

    internal val departureDisplayTimeZone: TimeZone
        get() {
            // Only a null id falls back to the device zone; an id Java does not recognize makes
            // getTimeZone return GMT.
            val rawTimezoneId = departureTimezone ?: TimeZone.getDefault().id
            return TimeZone.getTimeZone(rawTimezoneId)
        }

    internal val arrivalDisplayTimeZone: TimeZone
        get() {
            val rawTimezoneId = arrivalTimezone ?: TimeZone.getDefault().id
            return TimeZone.getTimeZone(rawTimezoneId)
        }

    internal val departureDateFormatted: String
        get() = DateTimeUtils.formatDate(departureDate, departureDisplayTimeZone)

    internal val arrivalDateFormatted: String
        get() = DateTimeUtils.formatDate(arrivalDate, arrivalDisplayTimeZone)

    /**
     * Actual wins when present: planned 1000 with actual 61000 gives 61000, a minute late.
     */
    val departureTimestamp: Long
        get() = departureTimestampActual ?: departureTimestampPlanned

    val departureDate: Date
        get() = Date().apply {
            time = departureTimestamp
        }
    /**
     * The calendar's zone only changes its fields, so the Date holds the same instant as the
     * planned timestamp.
     */
    val departureDatePlanned: Date
        get() = Calendar.getInstance(departureDisplayTimeZone).apply {
            timeInMillis = departureTimestampPlanned
        }.time

    // null once the departure lies in the past
    internal val minutesUntilDeparture: Int?
        get() {
            // The device state's clock is preferred over system time; a departure at exactly that
            // moment is not after it, so it still gets a count.
            val referenceTime = DeviceStateProvider.current().deviceState?.currentDate ?: Date()
            return if (referenceTime.after(departureDate)) null
            else DateTimeUtils.minutesBetween(departureDate, referenceTime).toInt()
        }

    val arrivalTimestamp: Long
        get() = arrivalTimestampActual ?: arrivalTimestampPlanned

    val arrivalDate: Date
        get() = Date().apply {
            time = arrivalTimestamp
        }

    val arrivalDatePlanned: Date
        get() = Calendar.getInstance(arrivalDisplayTimeZone).apply {
            timeInMillis = arrivalTimestampPlanned
        }.time

    // null once the arrival lies in the past
    internal val minutesUntilArrival: Int?
        get() {
            val referenceTime = DeviceStateProvider.current().deviceState?.currentDate ?: Date()
            // Same rule as departure, using arrivalDate, which also prefers the actual time.
            return if (referenceTime.after(arrivalDate)) null
            else DateTimeUtils.minutesBetween(arrivalDate, referenceTime).toInt()
        }
}
