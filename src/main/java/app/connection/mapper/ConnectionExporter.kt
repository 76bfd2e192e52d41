/*
 * Builds a plain-text summary of a journey for sharing: a header with route and date, then one
 * block per section between two dash lines, then duration, a footer and a link. All text goes into
 * one StringBuilder from localized string resources. lineBreak defaults to the platform separator,
 * and callers can pass another one. A separate helper reports whether one fixed package can be
 * launched.
 */
package app.connection.mapper

import android.content.Context
import app.connection.section.SectionType
import app.ui.helpers.isPackageLaunchable
import ch.sbb.mobile.android.vnext.common.R
import ch.sbb.mobile.android.vnext.common.dto.ConnectionDto

object ConnectionExporter {

    /**
     * Only WALK and TRANSPORT sections get departure and arrival lines. Every other section type
     * still gets its destination track, when present, and a trailing line break.
     */
    fun buildExportText(context: Context, connection: ConnectionDto, lineBreak: String = System.lineSeparator()): String {
        val exportText = StringBuilder()
        exportText.append(context.getString(R.string.label_verbindungexport_reise, connection.departure, connection.destination))
        exportText.append(lineBreak)
        exportText.append(context.getString(R.string.label_verbindungexport_reisedatum, connection.departureDate))
        exportText.append(lineBreak)
        exportText.append("-")
        val connectionSections = connection.connectionSections
        for (section in connectionSections) {
            when (section.type) {
                SectionType.WALK -> {
                    exportText.append(lineBreak)
                    exportText.append(context.getString(R.string.label_verbindungexport_abfahrtfussweg, section.departureName))
                }
                SectionType.TRANSPORT -> {
                    val departureTime = section.departureTime
                    // The space is passed as its own format argument, so a missing time leaves no
                    // stray blank. An empty time gives "" and "", while "08:02" gives "08:02" and
                    // " ".
                    val departureTimeSpace = if (departureTime.isEmpty()) "" else " "
                    val departure: String = context.getString(R.string.label_verbindungexport_abfahrttransport, departureTime, departureTimeSpace, section.departureName)
                    exportText.append(lineBreak)
                    exportText.append(departure)
                    // The track text is appended to the end of the departure line, not on a new
                    // line.
                    if (!section.departureTrack.isNullOrEmpty()) {
                        val departureTrackPlatformText = context.getString(R.string.label_verbindungexport_gleis, section.departureTrackLabel, section.departureTrack)
                        exportText.append(departureTrackPlatformText)
                    }
                    val transportDescription = section.transportDescription
                    if (transportDescription != null) {
                        exportText.append(" (")
                        val direction = transportDescription.transportDirection
                        val label = transportDescription.transportLabel
                        val icon = transportDescription.transportIcon
                        val text = transportDescription.transportText
                        // The comma before the direction is written only if a label, icon or text
                        // came first. A description with only a direction therefore renders as "
                        // (" plus the direction string plus ")". With label "IC", text "5" and
                        // direction "Bern", the bracket holds "IC 5, " followed by the direction
                        // string.
                        if (!label.isNullOrEmpty() || !icon.isNullOrEmpty() || !text.isNullOrEmpty()) {
                            if (!label.isNullOrEmpty()) { exportText.append(label) }
                            if (!icon.isNullOrEmpty()) { exportText.append(icon) }
                            if (!text.isNullOrEmpty()) {
                                // The separating space depends on label being non-null, not on
                                // whether the label was actually appended.
                                exportText.append(if (label != null) " " else "").append(text)
                            }
                            if (!direction.isNullOrEmpty()) { exportText.append(", ") }
                        }
                        if (!direction.isNullOrEmpty()) {
                            exportText.append(context.getString(R.string.label_verbindungexport_richtung, direction))
                        }
                        exportText.append(")")
                    }
                }
                else -> {
                }
            }
            when (section.type) {
                SectionType.WALK -> {
                    exportText.append(lineBreak)
                    // Walks pass empty time and space arguments, so their arrival line carries
                    // only the destination name.
                    exportText.append(context.getString(R.string.label_verbindungexport_ankunft, "", "", section.destinationName))
                }
                SectionType.TRANSPORT -> {
                    val destinationTime = section.destinationTime
                    val destinationTimeSpace = if (destinationTime.isNotEmpty()) " " else ""
                    exportText.append(lineBreak)
                    exportText.append(context.getString(R.string.label_verbindungexport_ankunft, destinationTime, destinationTimeSpace, section.destinationName))
                }
                else -> {
                }
            }
            // This check runs for every section type. For a section that is neither walk nor
            // transport, the track text follows the previous content directly.
            if (!section.destinationTrack.isNullOrEmpty()) {
                exportText.append(context.getString(R.string.label_verbindungexport_gleis, section.destinationTrackLabel, section.destinationTrack))
            }
            // Each section ends with a break, which puts the closing dash on its own line.
            exportText.append(lineBreak)
        }
        exportText.append("-")

        val duration = connection.duration
        if (!duration.isNullOrEmpty()) {
            exportText.append(lineBreak)
            exportText.append(context.getString(R.string.label_verbindungexport_dauer, duration))
        }
        val dayDifference = connection.dayDifference
        if (!dayDifference.isNullOrEmpty()) {
            // This is appended regardless of duration, so a day difference with no duration lands
            // right after the closing dash.
            exportText.append(" ")
            exportText.append(dayDifference)
        }
        exportText.append(lineBreak)
            .append(context.getString(R.string.label_verbindungexport_footer))
            .append(lineBreak)
            .append(context.getString(R.string.url_sbb))
        return exportText.toString()
    }

    //region Export 3rd-Party Check
    fun isOutlookInstalled(context: Context): Boolean {
        // Delegates to the isPackageLaunchable extension with a fixed package name, so the answer
        // covers only that exact package.
        return context.isPackageLaunchable("com.microsoft.office.outlook")
    }
    //endregion
}
