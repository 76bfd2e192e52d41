/*
 * Enumerates boarding-assistance levels, each with a filter name and optional icon and title
 * resources. fromFilterName maps a string back to a constant by matching either its filter name or
 * its constant name, and falls back to NO_INFORMATION.
 */
package ch.sbb.mobile.android.vnext.uicomponents.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import ch.sbb.mobile.android.vnext.uicomponents.R

enum class BoardingAssistance(
    val filterName: String,
    @DrawableRes val iconId: Int? = null,
    @StringRes val titleId: Int? = null,
) {
    INDEPENDENT("SELF", R.drawable.ic_accessibility_independent, R.string.accessibility_advance_label_subitem_self_boarding),
    STAFF_ASSISTED("HELPED", R.drawable.ic_accessibility_staff_assisted, R.string.accessibility_advance_label_subitem_boarding_with_help),
    WITH_RESERVATION("ANNOUNCEMENT", R.drawable.ic_accessibility_with_reservation, R.string.accessibility_advance_label_subitem_boarding_with_reservation),
    /**
     * NOT_POSSIBLE, NO_INFORMATION and NO_FILTER all have an empty filter name, so
     * fromFilterName("") returns NOT_POSSIBLE, the first of them in declaration order.
     */
    NOT_POSSIBLE("", R.drawable.ic_accessibility_not_possible),
    NO_INFORMATION("", R.drawable.ic_accessibility_not_clear),
    DISPLAY("WITH_RESTRICTION", null, R.string.accessibility_advance_label_subitem_show_acccessiblity),
    NO_FILTER(""),
    ;

    companion object {
        fun fromFilterName(name: String?): BoardingAssistance {
            BoardingAssistance.values().forEach {
                if ((it.filterName == name) || (it.toString() == name)) {
                    return it
                }
            }
            // Reached for null or any unmatched string, e.g. "UNKNOWN".
            return NO_INFORMATION
        }
    }
}
