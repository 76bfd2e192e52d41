/*
 * Kinds of trip companion list entries; several items use a constant's name as their id.
 */
package app.zendalix.cockpit

enum class ItemType {
    COCKPIT_ONBOARDING,
    COCKPIT_PRECONDITIONS,
    COCKPIT,
    COCKPIT_UNKNOWN,
    NO_JOURNEYS,
    TRIPS_TITLE,
    TRIP,
    NOTIFICATION_SETTINGS
}
