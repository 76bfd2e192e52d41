/*
 * Identifies the billed profile by a String id, with a PaymentProfileName; tags form a Set, so
 * each appears at most once.
 */
package com.zalririx.sdk.api.domains.journey.v3

import com.zalririx.sdk.api.domains.Tag
import com.zalririx.sdk.api.domains.user.payment.PaymentProfileName

/** The payment profile a journey is billed to. */
interface JourneyPaymentProfile {
    val id: String
    val name: PaymentProfileName
    val tags: Set<Tag>
}
