/*
 * Read-only contract in which the identifier and both names are non-null and every other value is
 * nullable, so callers must handle its absence.
 */
package com.zalririx.sdk.api.domains

import com.zalririx.sdk.api.domains.user.payment.PaymentProvider
import com.zalririx.sdk.api.services.tracking.domain.CommunityId

/**
 * A transport community (tariff network) served by the SDK.
 */
interface Community {
    fun id(): CommunityId

    fun name(): String

    fun displayName(): String

    /**
     * A null list is a separate state from an empty one.
     */
    fun mainImage(): List<ImageMeta>?

    fun announcement(): Announcement?

    fun description(): String?

    fun paymentProvider(): PaymentProvider?

    fun communityConfig(): CommunityConfig?
}
