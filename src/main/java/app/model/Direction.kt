package app.model

/**
 * Direction of travel on the line/journey.
 */
enum class Direction {
  /**
   * Stops later in the route.
   */
  OUTWARDS,

  /**
   * Stops earlier in the route.
   */
  BACKWARDS
}
