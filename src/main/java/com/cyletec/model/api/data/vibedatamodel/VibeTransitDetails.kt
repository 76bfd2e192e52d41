/*
 * Holds transit service details as nullable fields and derives effective values from them, so
 * callers need not handle each null case themselves.
 */
package com.cyletec.model.api.data.vibedatamodel

data class VibeTransitDetails(
    val headsign: String?,
    val serviceType: String?,
    val serviceName: String?,
    val serviceShortName: String?,
    val transportID: String?,

    val departurePlatformPlanned: String?,
    val departurePlatformActual: String?,
    val arrivalPlatformPlanned: String?,
    val arrivalPlatformActual: String?,

    val sections: List<VibeSection>?,
    val color: String?,
    val textColor: String?,

    val frequency: Int?,

    val firstClassOccupancy: VibeTransitOccupancy?,
    val secondClassOccupancy: VibeTransitOccupancy?,

    val serviceMessages: List<VibeServiceMessage>,

    internal val cancelled: Boolean?,
) {
    /**
     * A null cancelled value counts as not cancelled, so callers always get a plain Boolean.
     */
    val isCancelled: Boolean
        get() = cancelled ?: false

    // The actual platform when known, otherwise the planned one.
    val departurePlatform: String?
        get() = departurePlatformActual ?: departurePlatformPlanned

    /**
     * Same fallback as the departure platform; null only when both arrival values are null.
     */
    val arrivalPlatform: String?
        get() = arrivalPlatformActual ?: arrivalPlatformPlanned

}
