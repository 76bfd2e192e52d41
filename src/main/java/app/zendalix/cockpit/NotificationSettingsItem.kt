/*
 * Singleton entry of kind NOTIFICATION_SETTINGS, with that type's name as id.
 */
package app.zendalix.cockpit

object NotificationSettingsItem : TripCompanionItem {
    override val type = ItemType.NOTIFICATION_SETTINGS
    override val itemId: String = type.name
}
