/*
 * Onboarding entry for the cockpit list, with its type name as id.
 */
package app.zendalix.cockpit

class CockpitOnboardingItem : TripCompanionItem {
    override val type = ItemType.COCKPIT_ONBOARDING
    override val itemId: String = type.name
}
