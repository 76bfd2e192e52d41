/*
 * Lists the refund stages a ticket can be in, with single-ticket and dossier label resources for
 * each stage, and parses a stage from its name.
 */
package app.common.types

import androidx.annotation.StringRes
import ch.sbb.mobile.android.vnext.uicomponents.R

/**
 * NORMAL carries no labels, so both resource ids are null for it.
 */
enum class RefundState(@StringRes val stringResSingle: Int?, @StringRes val stringResDossier: Int?) {
    NORMAL(null, null),
    PENDING(R.string.label_ticket_refund_pending, R.string.label_ticket_refund_pending_dossier),
    PARTIALLY(R.string.label_ticket_refund_partially, R.string.label_ticket_refund_partially_dossier),
    COMPLETE(R.string.label_ticket_refund_complete, R.string.label_ticket_refund_complete_dossier);

    /**
     * True only for NORMAL; PENDING, PARTIALLY and COMPLETE all give false.
     */
    val isRefundable
        get() = this == NORMAL


    companion object {
        /**
         * Matches the enum name without regard to case, so "pending" gives PENDING. Null or an
         * unknown name gives null, not NORMAL.
         */
        fun fromName(name: String?): RefundState? {
            return when {
                PENDING.toString().equals(name, ignoreCase = true) -> PENDING
                PARTIALLY.toString().equals(name, ignoreCase = true) -> PARTIALLY
                COMPLETE.toString().equals(name, ignoreCase = true) -> COMPLETE
                NORMAL.toString().equals(name, ignoreCase = true) -> NORMAL
                else -> null
            }
        }
    }
}
