/*
 * Turns timetable links, matched by host or last path segment "timetable", into a plan-section
 * connection overview. Query values fill the departure, destination, up to three via stops, time
 * mode and start time. An absent or unparsable value is left null rather than rejecting the link.
 */
package deeplink2

import android.content.Context
import android.net.Uri
import app.connection.mapper.CoordinateConverter
import app.dates.DateFormats
import ch.sbb.mobile.android.vnext.common.dto.PlaceDto
import ch.sbb.mobile.android.vnext.common.model.InputForConnection
import ch.sbb.mobile.android.vnext.uicomponents.model.ConnectionTimeType
import braredex.ConnectionOverviewFragment
import deeplink.TabFragment
import navigation.Section

object TimetableLinkHandler : DeepLinkHandler {

    override fun resolve(context: Context, uri: Uri): TabFragment? {
        uri.path ?: return null
        val host = uri.host ?: return null
        if (host != "timetable" && uri.pathSegments.lastOrNull() != "timetable") return null
        return buildConnectionTarget(uri)
    }

    private fun buildConnectionTarget(uri: Uri): TabFragment {
        // A plain name in from or to takes precedence over the coordinate form in fromll or toll.
        // via0, via1 and via2 fill via1, via2 and via3, and they accept names only.
        val input = InputForConnection(
            departure = uri.getQueryParameter("from")?.let { namedPlace(it) }
                ?: uri.getQueryParameter("fromll")?.let { parseCoordinatePlace(it) },
            destination = uri.getQueryParameter("to")?.let { namedPlace(it) }
                ?: uri.getQueryParameter("toll")?.let { parseCoordinatePlace(it) },
            via1 = uri.getQueryParameter("via0")?.let { namedPlace(it) },
            via2 = uri.getQueryParameter("via1")?.let { namedPlace(it) },
            via3 = uri.getQueryParameter("via2")?.let { namedPlace(it) },
        )
        val timeType = when (uri.getQueryParameter("timemode")) {
            "departure" -> ConnectionTimeType.DEPART_AT
            "arrival" -> ConnectionTimeType.ARRIVE_AT
            else -> null
        }
        // timestamp is read as epoch seconds, so a value of 60 becomes 60000 milliseconds. A
        // non-numeric value gives a null date time, and any timemode other than departure or
        // arrival gives a null time type.
        val dateTime = uri.getQueryParameter("timestamp")?.toLongOrNull()
            ?.let { DateFormats.fromEpochMillis(it * 1000) }
        val fragment = ConnectionOverviewFragment.newInstance(input, timeType, dateTime)
        return TabFragment(fragment, ConnectionOverviewFragment.TAG, Section.PLAN)
    }

    private fun namedPlace(name: String) = PlaceDto(name, null, PlaceDto.PlaceType.UNKNOWN.toShortString())

    /** Splits the comma-separated value into two coordinates; null unless both of them parse. */
    private fun parseCoordinatePlace(name: String): PlaceDto? {
        // The text after the comma gives x and the text before it gives y, so "1.5,2.5" takes y
        // from 1.5 and x from 2.5. A value with no comma makes both parts empty and returns null.
        val x = name.substringAfter(",", "").toDoubleOrNull()?.let { CoordinateConverter.toCoordinate(it) }
        val y = name.substringBefore(",", "").toDoubleOrNull()?.let { CoordinateConverter.toCoordinate(it) }
        return if (x != null && y != null) {
            PlaceDto(
                name,
                null,
                PlaceDto.PlaceType.COORDINATES.toShortString(),
                y,
                x,
            )
        } else null
    }
}
