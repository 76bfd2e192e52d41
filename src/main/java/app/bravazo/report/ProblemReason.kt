/*
 * Pairs each reportable problem kind with its string resource id and resolves an id back to its
 * kind.
 */
package app.bravazo.report

import androidx.annotation.StringRes
import ch.sbb.mobile.android.vnext.featureeasyride.R

enum class ProblemReason(
    @param:StringRes val textId: Int,
) {
    PRICE_INCORRECT(R.string.bravazo_section_wrong_trip_or_price),
    FORGOT_TO_CHECKOUT(R.string.bravazo_section_forgot_check_out),
    COULD_NOT_CHECKIN_OR_CHECKOUT(R.string.bravazo_section_not_possible_check_in_or_out),
    OTHER(R.string.bravazo_section_other_problem);

    companion object {
        /**
         * Ids that match no entry yield OTHER instead of null.
         */
        fun fromTextId(@StringRes textId: Int): ProblemReason = values()
            .find { it.textId == textId } ?: OTHER
    }
}
