/*
 * Names the three scopes a ticket can cover, starting with GLOBAL.
 */
package app.pass

enum class TicketScope {
    GLOBAL,
    @Suppress("unused")
    FARE_NETWORK,
    @Suppress("unused")
    GENERIC,
}
