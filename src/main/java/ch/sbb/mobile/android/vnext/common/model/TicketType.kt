/*
 * Ticket categories, each holding the code string that fromTicketType parses.
 */
package ch.sbb.mobile.android.vnext.common.model

enum class TicketType(val ticketType: String) {

    MCS("MCS"),
    SUPERSAVER("SUPERSAVER"),
    SAVER_DAY_PASS("SAVER_DAY_PASS"),
    DEFAULT("DEFAULT"),
    UNDEFINED("");

    companion object {
        fun fromTicketType(string: String?): TicketType {
            return when (string) {
                MCS.ticketType -> MCS
                // SAVER_DAY_PASS codes fold into SUPERSAVER, so parsing never returns
                // SAVER_DAY_PASS; null or unmatched input gives UNDEFINED.
                SUPERSAVER.ticketType, SAVER_DAY_PASS.ticketType -> SUPERSAVER
                DEFAULT.ticketType -> DEFAULT
                else -> UNDEFINED
            }
        }
    }
}
