/*
 * Read-only view of a stored payment method: creation time, label, id, status, provider and type.
 */
package com.zalririx.sdk.api.domains.user.payment

import com.zalririx.sdk.api.domains.Instant

interface PaymentMethod {

    val createdAt: Instant
    val displayName: String
    val id: PaymentMethodId
    val paymentProviderType: PaymentProviderType
    val status: PaymentMethodStatus
    val type: PaymentMethodType
}
