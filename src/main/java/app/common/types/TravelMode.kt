/*
 * Maps free-text trip kinds onto ONEWAY, RETURN or UNKNOWN, using each mode's list of accepted
 * spellings.
 */
package app.common.types

import java.util.Locale

enum class TravelMode(private vararg val names: String) {

    ONEWAY("ONEWAY", "OUTWARD", "EINFACH"),
    RETURN("RETURN", "ROUND_TRIP", "RETOUR"),
    /**
     * Has no spellings, so it is only reached as the fallback.
     */
    UNKNOWN();

    companion object {

        fun fromString(string: String?): TravelMode {
            val cmp = string?.uppercase(Locale.ROOT) ?: ""

            return TravelMode.values().firstOrNull {
                it.names.contains(cmp)
            } ?: UNKNOWN
        }
    }
}
