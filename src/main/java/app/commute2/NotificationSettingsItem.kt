/*
 * One shared row whose constant itemId keeps it a single list entry across updates.
 */
package app.commute2

/**
 * The row that leads to the notification settings while commute pushes are off.
 */
data object NotificationSettingsItem : Item {
    override val itemId: String get() = "NOTIFICATION_SETTINGS"
    override val type: ItemType get() = ItemType.NOTIFICATION_SETTINGS
}
