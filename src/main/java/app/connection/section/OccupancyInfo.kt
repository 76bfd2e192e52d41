package app.connection.section

import ch.sbb.mobile.android.vnext.uicomponents.model.OccupancyLevel

/**
 * First- and second-class occupancy of a connection or section.
 */
data class OccupancyInfo(
    val firstClassOccupancy: OccupancyLevel,
    val secondClassOccupancy: OccupancyLevel,
)
