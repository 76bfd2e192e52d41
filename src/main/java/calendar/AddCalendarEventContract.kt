/*
 * Builds an event insert or edit intent from a CalendarExportRequest, with the action from the
 * request's export type and times tied to the Zurich zone. The result comes back as the raw result
 * code and intent.
 */
package calendar

import android.content.Context
import android.content.Intent
import android.provider.CalendarContract
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContract
import app.dates.DateFormats
import ch.sbb.mobile.android.vnext.common.model.CalendarExportRequest

class AddCalendarEventContract : ActivityResultContract<CalendarExportRequest, ActivityResult>() {
    override fun createIntent(context: Context, input: CalendarExportRequest): Intent {
        val zurichZone = DateFormats.zurichZone
        val rules = zurichZone.rules

        return Intent(input.exportType.intentAction).apply {
            type = "vnd.android.cursor.item/event"
            putExtra(CalendarContract.Events.TITLE, input.title)
            putExtra(CalendarContract.Events.DESCRIPTION, input.text)
            putExtra(CalendarContract.Events.EVENT_LOCATION, input.location)
            putExtra(CalendarContract.Events.EVENT_TIMEZONE, zurichZone.id)
            putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, false)
            // Start and end are read as Zurich wall-clock times: the zone rules give that moment's
            // offset, so 12:00 at +02:00 becomes 10:00 UTC, and epoch seconds times 1000 give the
            // millis the extra expects. A null time leaves the extra out.
            input.start?.let {
                putExtra(
                    CalendarContract.EXTRA_EVENT_BEGIN_TIME,
                    it.toEpochSecond(rules.getOffset(it)) * 1000
                )
            }
            input.end?.let {
                putExtra(
                    CalendarContract.EXTRA_EVENT_END_TIME,
                    it.toEpochSecond(rules.getOffset(it)) * 1000
                )
            }
            putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY)
            putExtra(CalendarContract.Events.HAS_ALARM, 1)
        }
    }

    override fun parseResult(resultCode: Int, intent: Intent?): ActivityResult =
        ActivityResult(resultCode, intent)
}
