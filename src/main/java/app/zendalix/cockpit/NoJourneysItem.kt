/*
 * Singleton entry of kind NO_JOURNEYS, identified by that type's name.
 */
package app.zendalix.cockpit

object NoJourneysItem : TripCompanionItem {
    override val type = ItemType.NO_JOURNEYS
    override val itemId: String = type.name
}
