/*
 * Holds one calendar export request: an export type plus an optional title, text, location, start
 * and end time. Equality, hashing and toString are written by hand, and two requests are equal
 * only when all six fields match.
 */
package ch.sbb.mobile.android.vnext.common.model

import java.time.LocalDateTime

class CalendarExportRequest(val exportType: ExportType,
                            val title: String?,
                            val text: String?,
                            val location: String?,
                            val start: LocalDateTime?,
                            val end: LocalDateTime?
)
{
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CalendarExportRequest) return false

        if (exportType != other.exportType) return false
        if (title != other.title) return false
        if (text != other.text) return false
        if (location != other.location) return false
        if (start != other.start) return false
        if (end != other.end) return false

        return true
    }

    override fun hashCode(): Int {
        // The hash starts from exportType, which can't be null. Each nullable field is then folded
        // in with the usual multiplier 31, with null counting as 0, so equal requests always hash
        // the same.
        var result = exportType.hashCode()
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (text?.hashCode() ?: 0)
        result = 31 * result + (location?.hashCode() ?: 0)
        result = 31 * result + (start?.hashCode() ?: 0)
        result = 31 * result + (end?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "CalendarExportRequest(exportType=$exportType, title=$title, text=$text, location=$location, start=$start, end=$end)"
    }
}
