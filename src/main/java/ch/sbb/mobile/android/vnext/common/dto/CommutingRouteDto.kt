/*
 * Holds one saved commuting route: an outward route, an optional return route, the from and to
 * stops with up to three via stops, the weekdays it applies to and a paused flag. It moves as JSON
 * through the Moshi adapter and between Android components as a Parcel, where writeToParcel and
 * CREATOR must keep the same field order. The other methods turn the route into localized labels,
 * a time window for one direction, and the ordered stop list for a connection query.
 */
package ch.sbb.mobile.android.vnext.common.dto

import android.content.Context
import android.os.Parcel
import android.os.Parcelable

import androidx.core.os.ConfigurationCompat

import ch.sbb.mobile.android.vnext.common.R
import ch.sbb.mobile.android.vnext.common.model.InputForConnection
import com.squareup.moshi.JsonClass
import app.dates.DateFormats
import app.common.types.DatePattern
import app.ui.helpers.formatDaysOfWeek
import app.model.Direction

import java.time.DayOfWeek
import java.time.Instant
import java.time.LocalTime
import java.time.format.TextStyle

import kotlin.jvm.Transient

/**
 * Because id is transient, JSON never carries it and it comes back as null; only the Parcel path
 * keeps it.
 */
@JsonClass(generateAdapter = true)
data class CommutingRouteDto(
    @Transient val id: String? = null,
    val version: String?,
    val createdAt: Instant,
    val outwards: RouteDto,
    val backwards: RouteDto?,
    val from: StopDto,
    val to: StopDto,
    val via0: StopDto?,
    val via1: StopDto?,
    val via2: StopDto?,
    val daysOfWeek: List<DayOfWeek> = listOf(),
    val paused: Boolean = false,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(version)
        // Instant is Java-serializable, so it is written as a Serializable and cast back on read.
        parcel.writeSerializable(createdAt)
        outwards.writeToParcel(parcel, flags)
        // Each nullable part is preceded by a 0 or 1 marker so the reader knows whether a value
        // follows; the via stops below use the same scheme.
        if (backwards == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            backwards.writeToParcel(parcel, flags)
        }
        from.writeToParcel(parcel, flags)
        to.writeToParcel(parcel, flags)
        if (via0 == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            via0.writeToParcel(parcel, flags)
        }
        if (via1 == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            via1.writeToParcel(parcel, flags)
        }
        if (via2 == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            via2.writeToParcel(parcel, flags)
        }

        // The count goes first so the reader knows how many names follow; days are stored by enum
        // name, such as MONDAY.
        parcel.writeInt(daysOfWeek.size)
        daysOfWeek.forEach { parcel.writeString(it.name) }
        parcel.writeInt(if (paused) 1 else 0)
    }

    override fun describeContents(): Int = 0

    /**
     * Returns the chosen route's earliest and latest times parsed as hour and minute; any
     * direction other than OUTWARDS reads the return route, so the result is null when there is
     * none.
     */
    fun getTimeRange(direction: Direction): Pair<LocalTime, LocalTime>? {
        return if (direction == Direction.OUTWARDS) {
            outwards
        } else {
            backwards
        }?.let {
            return Pair(
                DateFormats.parseTime(it.earliest, DatePattern.PATTERN_HOUR_MINUTE),
                DateFormats.parseTime(it.latest, DatePattern.PATTERN_HOUR_MINUTE)
            )
        }
    }

    /**
     * For MONDAY and FRIDAY in an English locale this yields "Monday Friday " with a trailing
     * space; an empty list yields an empty string.
     */
    fun getDaysOfWeekDescription(context: Context): String {
        val locale = ConfigurationCompat.getLocales(context.resources.configuration).get(0)
        val stringBuilder = StringBuilder()
        for (dayOfWeek in daysOfWeek) {
            stringBuilder.append(dayOfWeek.getDisplayName(TextStyle.FULL, locale))
            stringBuilder.append(" ")
        }
        return stringBuilder.toString()
    }

    fun getFromToAccessibilityLabel(context: Context): String {
        val text = if (isReturnRoute()) {
            R.string.accessibility_label_from_to_return
        } else {
            R.string.accessibility_label_from_to
        }

        return context.getString(text, from.name, to.name)
    }

    /**
     * Paused routes get the muted label; all others get an empty string.
     */
    fun getMutedNotificationsLabel(context: Context) =
        if (paused) {
            context.getString(R.string.commute_list_notifications_muted_accessibility_label)
        } else {
            ""
        }

    fun getDepartureDestinationText(
        context: Context,
        direction: Direction? = null
    ): String {
        // With no direction, a return route gets the combined wording; otherwise the stops are
        // ordered by direction: for from A and to B, BACKWARDS gives B then A, while OUTWARDS or
        // null gives A then B.
        return if (isReturnRoute() && direction == null) {
            context.getString(
                R.string.label_departure_destination_return,
                from.name,
                to.name
            )
        } else {
            context.getString(
                R.string.label_departure_destination,
                if (direction == Direction.BACKWARDS) {
                    to.name
                } else {
                    from.name
                },
                if (direction == Direction.BACKWARDS) {
                    from.name
                } else {
                    to.name
                }
            )
        }
    }

    private fun isReturnRoute() = backwards != null

    fun getDaysOfWeekText(context: Context): String {
        return daysOfWeek.formatDaysOfWeek(context = context)
    }

    /**
     * Stops go in travel order from the start through via0 to via2 to the destination, with absent
     * via stops passed as null.
     */
    fun toInputForConnection() = InputForConnection(
        from.asPlace(),
        via0?.asPlace(),
        via1?.asPlace(),
        via2?.asPlace(),
        to.asPlace()
    )

    companion object CREATOR : Parcelable.Creator<CommutingRouteDto> {
        override fun createFromParcel(parcel: Parcel): CommutingRouteDto {
            // Arguments are evaluated left to right, so they read the Parcel in exactly the order
            // writeToParcel wrote it; changing one side alone misaligns every later field.
            return CommutingRouteDto(
                parcel.readString(),
                parcel.readString(),
                parcel.readSerializable() as Instant,
                RouteDto.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else RouteDto.CREATOR.createFromParcel(parcel),
                StopDto.CREATOR.createFromParcel(parcel),
                StopDto.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else StopDto.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else StopDto.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else StopDto.CREATOR.createFromParcel(parcel),
                mutableListOf<DayOfWeek>().apply {
                    val count = parcel.readInt()
                    // A missing or unknown day name throws here.
                    repeat(count) { add(DayOfWeek.valueOf(parcel.readString()!!)) }
                },
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<CommutingRouteDto?> {
            return arrayOfNulls(size)
        }
    }
}
