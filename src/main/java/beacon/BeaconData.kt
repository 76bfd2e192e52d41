/*
 * Read-only accessors for the three values that together identify one beacon.
 */
package beacon

/**
 * Identity of a Bluetooth beacon as a station check-in source.
 */
interface BeaconData {
    fun uuid(): String

    fun major(): Int

    fun minor(): Int
}
