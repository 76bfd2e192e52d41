/*
 * Read-only station contract with no nullable members; communities are referenced only by
 * CommunityId.
 */
package com.zalririx.sdk.api.domains

import com.zalririx.sdk.api.services.tracking.domain.CommunityId

/**
 * A station the SDK can check in or out at.
 */
interface Station {
    fun id(): String

    fun name(): String

    fun location(): GeoJsonPoint

    fun communities(): List<CommunityId>
}
