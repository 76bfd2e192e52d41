/*
 * Cockpit list entry holding the cockpit preconditions, with the type name as its id.
 */
package app.zendalix.cockpit

import cockpit.CockpitPreconditions

data class CockpitPreconditionsItem(
    val preconditions: CockpitPreconditions
) : TripCompanionItem {
    override val type = ItemType.COCKPIT_PRECONDITIONS
    override val itemId: String = type.name
}
