/*
 * Groups the arrival, departure and optional track strings that StationModel carries.
 */
package station

data class StationAccessibilityDescriptions(
    val arrivalTime: String, val departureTime: String, val track: String?,
)
