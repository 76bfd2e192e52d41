/*
 * Records one sold ticket: an optional external id, the price, the sale time and the zone ids it
 * covers.
 */
package com.zalririx.sdk.api.domains.journey

import androidx.annotation.Keep
import com.zalririx.sdk.api.domains.Instant
import com.zalririx.sdk.api.domains.Money

data class SoldTicket(
    @Keep val extId: String?,
    @Keep val price: Money,
    @Keep val soldAt: Instant,
    @Keep val zoneIds: List<String>
)
