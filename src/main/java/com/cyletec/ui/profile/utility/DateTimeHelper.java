/*
 * Turns timestamps into display strings and groups timeline items by calendar day. Both the
 * relative-day text and the grouping go through startOfDay, which moves a moment back to local
 * midnight in the default time zone. Results are therefore day-based rather than tied to the exact
 * time. Each formatter call builds a new SimpleDateFormat in the default locale.
 */
package com.cyletec.ui.profile.utility;

import android.content.Context;
import android.text.format.DateUtils;

import com.cyletec.model.domain.profile.TimelineItem;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

/**
 * Date formatting and grouping for the cockpit's highlights, timeline and vouchers.
 */
public final class DateTimeHelper {

    private DateTimeHelper() {
    }

    /**
     * The pattern is fixed: two-digit day and month, four-digit year, then 24-hour time after a
     * comma.
     */
    public static String formatDateTimeForLatestTrain(Date dateTime) {
        return new SimpleDateFormat("dd.MM.yyyy, HH:mm", Locale.getDefault()).format(dateTime);
    }

    /**
     * timeMillis is epoch milliseconds; only the date part is printed, in the default time zone.
     */
    public static String formatDateTimeForVoucherExpiration(long timeMillis) {
        return new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(new Date(timeMillis));
    }

    /** "Today", "Yesterday" or a relative day count, measured in whole days from now. */
    public static String formatDayForStartTime(Date startDate, Date now, Context context) {
        // Both ends are cut to midnight first, so the span is a whole number of days. A start at
        // 23:00 yesterday and now at 01:00 are only two hours apart, yet this still reports one
        // day back.
        return DateUtils.getRelativeTimeSpanString(startOfDay(startDate.getTime()).getTime(),
                startOfDay(now.getTime()).getTime(), DateUtils.DAY_IN_MILLIS).toString();
    }

    /**
     * Groups the items by the day they start (journey start, else visit start), keeping their
     * order inside a day; items without a start time are left out.
     */
    public static Map<Date, List<TimelineItem>> sortTimelineItemsByDate(List<TimelineItem> items) {
        // LinkedHashMap keeps days in the order their first item appears, so the map follows the
        // input order and is not sorted by date.
        Map<Date, List<TimelineItem>> byDay = new LinkedHashMap<>();
        for (TimelineItem item : items) {
            Long start = null;
            // A journey's start wins over a visit's. If the item has a journey whose start is
            // null, the visit is never checked and the item is dropped.
            if (item.getJourney() != null) {
                start = item.getJourney().getStartTime();
            } else if (item.getVisit() != null) {
                start = item.getVisit().getStartTime();
            }
            if (start == null) {
                continue;
            }
            // Every time on the same local day maps to an equal midnight Date, and Date equality
            // compares milliseconds. For example, 08:15 and 17:40 on one day share one key.
            Date day = startOfDay(start);
            List<TimelineItem> dayItems = byDay.get(day);
            if (dayItems == null) {
                dayItems = new ArrayList<>();
                byDay.put(day, dayItems);
            }
            dayItems.add(item);
        }
        return byDay;
    }

    /**
     * Uses the default time zone, so the same instant can fall on different days on devices set to
     * different zones.
     */
    private static Date startOfDay(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }
}
