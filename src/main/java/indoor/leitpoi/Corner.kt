/*
 * Map corners for placing a marker, flagging the two northern ones.
 */
package indoor.leitpoi

enum class Corner(val isNorth: Boolean) { NORTHEAST(true), SOUTHEAST(false), SOUTHWEST(false), NORTHWEST(true) }
