/*
 * Read-only pricing view of a journey: three nullable money amounts, a currency and its sold
 * tickets.
 */
package com.zalririx.sdk.api.domains.journey.v3

import com.zalririx.sdk.api.domains.Money
import com.zalririx.sdk.api.domains.journey.SoldTicket

interface JourneyPricing {
    val price: Money?
    val rawPrice: Money?
    val finalPrice: Money?
    val currency: String?
    val tickets: List<SoldTicket>
}
