/*
 * Declares the read-only view shared by transaction models, plus the enums for the transaction
 * kind and the lifecycle status that implementations return.
 */
package com.zalririx.sdk.api.domains.invoice

import com.zalririx.sdk.api.domains.ISO8601Date
import com.zalririx.sdk.api.domains.Instant
import com.zalririx.sdk.api.domains.Money
import com.zalririx.sdk.api.domains.user.payment.BillingAccount

interface Transaction {
    fun id(): String
    fun externalId(): String
    fun userId(): String
    fun currency(): String
    fun amount(): Money
    fun community(): String
    fun createdAt(): Instant
    /**
     * openedAt and settledAt are the only nullable timestamps, so callers must handle their
     * absence.
     */
    fun openedAt(): Instant?
    fun settledAt(): Instant?
    fun date(): ISO8601Date
    fun type(): Type
    fun status(): Status
    fun billingAccount(): BillingAccount

    enum class Type {
        INVOICE, CREDIT_BILL
    }

    enum class Status {
        DRAFT, OPEN, SETTLED
    }
}
