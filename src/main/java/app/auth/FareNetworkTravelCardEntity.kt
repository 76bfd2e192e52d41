/*
 * A fun interface, so a one-argument lambda can stand in for it.
 */
package app.auth

/** A callback handed one value (the trackers manager passes the bound tracking service through it). */
fun interface FareNetworkTravelCardEntity<T> {
    fun accept(value: T)
}
