/*
 * Wraps a Calendar set either to a given epoch-millisecond instant in a named time zone or to the
 * current moment. It exposes the local day of week, whole days since the epoch and seconds elapsed
 * in the local day.
 */
package features

import java.util.Calendar
import java.util.TimeZone

class CalendarTime {
    private val calendar: Calendar

    constructor(timeInMillisecondsSince1970: Long, timezone: String) {
        // TimeZone.getTimeZone falls back to GMT for an unrecognised id, so a bad id does not
        // throw.
        val c = Calendar.getInstance()
        // Sets the calendar's time zone from the given id.
        c.timeZone = TimeZone.getTimeZone(timezone)
        c.timeInMillis = timeInMillisecondsSince1970
        calendar = c
    }

    constructor() {
        calendar = Calendar.getInstance()
    }

    fun dayOfWeek(): Int {
        return calendar.get(Calendar.DAY_OF_WEEK)
    }

    fun daysSinceEpoch(): Long {
        // Divides the raw UTC milliseconds, so the time zone has no effect; e.g. 90,000,000 ms
        // gives 1, since integer division truncates.
        return calendar.timeInMillis/1000/60/60/24
    }

    /**
     * Uses local fields, e.g. 13:05:30 gives 13*3600 + 5*60 + 30 = 47130; the range is 0 to 86399.
     */
    fun secondsOfDay(): Int {
        return calendar.get(Calendar.HOUR_OF_DAY) * 3600 +
                calendar.get(Calendar.MINUTE) * 60 +
                calendar.get(Calendar.SECOND)
    }
}
