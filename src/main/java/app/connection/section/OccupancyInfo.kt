package app.connection.section

import ch.sbb.mobile.android.vnext.uicomponents.model.OccupancyLevel

/** Expected occupancy of a connection or section, per class. */
data class OccupancyInfo(
    val firstClassOccupancy: OccupancyLevel,
    val secondClassOccupancy: OccupancyLevel,
)
