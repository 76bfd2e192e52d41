/*
 * Implements Station by returning each stored field unchanged; the Keep annotations keep those
 * fields from being stripped or renamed by code shrinking.
 */
package com.zalririx.sdk.api.domains

import androidx.annotation.Keep
import com.zalririx.sdk.api.services.tracking.domain.CommunityId

data class StationRest(
    @field:Keep val id: String,
    @field:Keep val name: String,
    @field:Keep val location: GeoJsonPoint,
    @field:Keep val communities: List<CommunityId>
) : Station {
    override fun id(): String = id

    override fun name(): String = name

    override fun location(): GeoJsonPoint = location

    override fun communities(): List<CommunityId> = communities
}
