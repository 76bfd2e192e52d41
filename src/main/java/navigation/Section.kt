/*
 * Top-level app sections. fromPosition maps a tab index by ordinal and falls back to PLAN when the
 * index is out of range.
 */
package navigation

enum class Section {
    PLAN, TRIPS, BRAVAZO, TICKETS_AND_TRAVELCARDS, SHOP_AND_SERVICES, PROFILE;

    companion object {
        fun fromPosition(position: Int): Section {
            values().forEach {
                if (it.ordinal == position) {
                    return it
                }
            }
            return PLAN
        }
    }
}
