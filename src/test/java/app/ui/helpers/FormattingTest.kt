/*
 * Checks the view formatting helpers under an English resource configuration. Distances switch
 * from metres to kilometres. A validity range says today only when it ends on the day it starts.
 * Weekday lists use one long name or several short ones.
 */
package app.ui.helpers

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import java.util.Locale

// Date, validity, distance and weekday formatting used by the views.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "en")
class FormattingTest {

    private val context get() = RuntimeEnvironment.getApplication()

    @Test
    fun distancesInMetresAndKilometres() {
        // The default locale is fixed so the kilometre value uses a decimal point, 2.3 and not
        // 2,3.
        Locale.setDefault(Locale.US)
        assertEquals("850 m", 850.7f.formatDistanceMeters())
        assertEquals("2.3 km", 2345f.formatDistanceMeters())
        // At 12800 m the fraction is dropped rather than rounded up to 13, while 2345 m keeps one
        // decimal.
        assertEquals("12 km", 12800f.formatDistanceMeters())
    }

    @Test
    fun validityShowsTimesTodayAndTheDateOtherwise() {
        val today = LocalDate.now(ZoneId.of("Europe/Zurich"))
        val start = today.atTime(LocalTime.of(1, 5))
        // Without an end time there is nothing to show, and the result is null.
        assertNull(formatValidity(start, context, null))
        assertEquals("Valid today 01:05 – 23:30", formatValidity(start, context, today.atTime(23, 30)))
        // An end at 02:00 on the next day drops the word today, though both times are still shown.
        assertEquals("Valid 01:05 – 02:00", formatValidity(start, context, today.plusDays(1).atTime(2, 0)))
        // A start in 2020 with an end today gives only the start date, in day.month.year form.
        assertEquals("Valid on 03.02.2020", formatValidity(LocalDateTime.of(2020, 2, 3, 8, 0), context, start))
    }

    @Test
    fun weekdaysOneLongOrSeveralShortInWeekOrder() {
        assertEquals("", emptyList<DayOfWeek>().formatDaysOfWeek(context))
        assertEquals("Friday", listOf(DayOfWeek.FRIDAY).formatDaysOfWeek(context))
        // Sunday, Monday, Wednesday come out Monday first, so the order follows the week, not the
        // list.
        assertEquals("Mon Wed Sun", listOf(DayOfWeek.SUNDAY, DayOfWeek.MONDAY, DayOfWeek.WEDNESDAY).formatDaysOfWeek(context))
    }
}
