/*
 * Formats selected days of the week in the configuration's first locale.
 */
package app.ui.helpers

import android.content.Context
import androidx.core.os.ConfigurationCompat
import java.time.DayOfWeek
import java.time.format.TextStyle

fun List<DayOfWeek>.formatDaysOfWeek(context: Context): String {
    val locale = ConfigurationCompat.getLocales(context.resources.configuration).get(0)

    // One day gets its full name; several are sorted Monday first and joined as short names with
    // spaces.
    return when {
        isEmpty() -> ""
        size == 1 -> first().getDisplayName(TextStyle.FULL, locale)
        else -> {
            sorted().joinToString(" ") {
                it.getDisplayName(TextStyle.SHORT, locale)
            }
        }
    }
}
