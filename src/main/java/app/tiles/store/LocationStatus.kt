/*
 * Location availability states; getLocationStatus maps stored integers onto them by declaration
 * position.
 */
package app.tiles.store

enum class LocationStatus {
    ENABLED,
    DISABLED,
    PERMISSION_MISSING,
    USER_OFF
}
