/*
 * Holds live data for one stop, with actual dates and times as separate strings that StationModel
 * joins before parsing, plus delay texts and status flags.
 */
package station

data class StationRealtime(
    val departureActualTime: String?,
    val departureActualDate: String?,
    val arrivalActualTime: String?,
    val arrivalActualDate: String?,
    val departureDelay: String?,
    val arrivalDelay: String?,
    val isPlatformChange: Boolean,
    val delayed: Boolean,
    val transportNewStops: Boolean,
    val transportPassageStops: Boolean,
    val alternativeStop: Boolean,
    val hasAlternativeStop: Boolean,
    val isCancellation: Boolean,
    val cancellationMsg: String?,
    val isUndefinedDelay: Boolean,
)
