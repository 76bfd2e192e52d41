/*
 * Calculation progress of a price, carried inside PriceResult.Journey.
 */
package app.bravazo.journey

enum class PriceState {
    CALCULATING,
    PENDING,
    NOT_AVAILABLE,
    CALCULATED
}
