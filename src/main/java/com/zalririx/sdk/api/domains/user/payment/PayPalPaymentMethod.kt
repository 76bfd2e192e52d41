/*
 * Adds a nullable community id, so code reading it must handle null.
 */
package com.zalririx.sdk.api.domains.user.payment

import com.zalririx.sdk.api.services.tracking.domain.CommunityId

/**
 * A stored payment method of this kind, as the server lists it.
 */
interface PayPalPaymentMethod : PaymentMethod {
    val paypalCommunityId: CommunityId?
}
