/*
 * Singleton entry of kind TRIPS_TITLE, identified by that type's name.
 */
package app.zendalix.cockpit

object TripsTitleItem : TripCompanionItem {
    override val type = ItemType.TRIPS_TITLE
    override val itemId: String = type.name
}
