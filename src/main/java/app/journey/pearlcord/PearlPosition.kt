/*
 * Declares the positions a cord segment can take. Only the enum constants are listed here, with no
 * behavior attached.
 */
package app.journey.pearlcord

/**
 * Where a segment sits on the cord; it decides which pearls the segment draws. The OUTSIDE and
 * FIRST_AFTER_INSIDE positions are the stops before or after the travelled section.
 */
enum class PearlPosition {
    SINGLE,
    FIRST,
    MIDDLE,
    LAST,
    FIRST_AFTER_INSIDE,
    FIRST_AFTER_INSIDE_AND_OUTSIDE_LAST,
    OUTSIDE_MIDDLE,
    OUTSIDE_LAST,
}
