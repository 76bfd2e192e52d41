/*
 * Entry whose type and itemId both throw IllegalAccessException when read, so it supplies neither.
 */
package app.zendalix.cockpit

class SpacerItem : TripCompanionItem {
    override val type: ItemType
        get() = throw IllegalAccessException()
    override val itemId: String
        get() = throw IllegalAccessException()
}
