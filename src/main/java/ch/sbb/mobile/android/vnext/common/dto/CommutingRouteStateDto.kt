/*
 * Holds a route status message and a flag; severityLevel parses the optional severity string anew
 * on every read.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonClass
import app.model.HeaderMessageLevel

@JsonClass(generateAdapter = true)
data class CommutingRouteStateDto(
    val message: String,
    val severity: String?,
    val showAllConnections: Boolean,
) {
    val severityLevel
        get() = HeaderMessageLevel.parse(severity)
}
